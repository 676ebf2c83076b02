/*
 * Opens the phone number list screen for one row, passing the row's position and the adapter's
 * group id as extras, with a slide-in animation.
 */
package com.selnevio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.FindLostPeopleNumListActivity;

final class OpenNumListListener implements View.OnClickListener {
    final FindLostPeopleAdapter adapter;
    /**
     * Holds the adapter position given by getView, not a separate person key.
     */
    private int personId;

    public OpenNumListListener(FindLostPeopleAdapter adapter, int personId) {
        this.adapter = adapter;
        this.personId = personId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, FindLostPeopleNumListActivity.class);
        intent.putExtra("personId", this.personId);
        intent.putExtra("gid", adapter.groupId);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
    }
}
