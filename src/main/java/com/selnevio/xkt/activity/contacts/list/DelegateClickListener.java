/*
 * Forwards any click to GroupSmsActivity.showSortOptions for the activity it was built with, and
 * ignores the clicked view.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class DelegateClickListener implements View.OnClickListener {
    
    final GroupSmsActivity activity;
    
    DelegateClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GroupSmsActivity.showSortOptions(activity);
    }

}
