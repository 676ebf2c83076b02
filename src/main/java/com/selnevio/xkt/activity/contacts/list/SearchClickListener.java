/*
 * Opens SearchActivity from MainActivity on each click, using a plain intent with no extras
 * attached.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.contacts.search.SearchActivity;

final class SearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SearchActivity.class);
        this.activity.startActivity(intent);
    }
}
