/*
 * Calls MainActivity.showRecentPopup whenever the view it is attached to is clicked.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.showRecentPopup(this.activity);
    }
}
