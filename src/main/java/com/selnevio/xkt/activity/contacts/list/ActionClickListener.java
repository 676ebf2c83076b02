/*
 * Selects or clears every recipient on the group SMS screen. The shared static selectAllMode
 * chooses which of the two actions runs, and the activity's sortBy chooses the adapter that
 * receives it.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    
    final GroupSmsActivity activity;
    
    ActionClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (GroupSmsActivity.selectAllMode) {
            // Only the exact value "name" routes to the people adapter, and any other sort value
            // goes to the group adapter.
            if (activity.sortBy.equals("name")) {
                activity.peopleAdapter.selectAll(GroupSmsActivity.sendHint, GroupSmsActivity.selectAllHint);
            } else {
                activity.groupAdapter.selectAll();
            }
        } else {
            if (activity.sortBy.equals("name")) {
                activity.peopleAdapter.deselectAll();
            } else {
                activity.groupAdapter.deselectAll();
            }
        }
    }

}
