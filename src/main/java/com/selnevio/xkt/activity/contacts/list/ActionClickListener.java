package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

/**
 * Applies the static allSelected flag to whichever adapter matches the current sort; this listener
 * never changes the flag itself.
 */
final class ActionClickListener implements View.OnClickListener {
    
    final GroupSmsActivity activity;
    
    ActionClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (GroupSmsActivity.allSelected) {
            if (activity.sortType.equals("name")) {
                // The name adapter also updates the shared select-all button and label.
                activity.nameAdapter.selectAll(GroupSmsActivity.selectAllButton, GroupSmsActivity.selectAllLabel);
            } else {
                activity.numberAdapter.selectAll();
            }
        } else {
            if (activity.sortType.equals("name")) {
                activity.nameAdapter.deselectAll();
            } else {
                activity.numberAdapter.deselectAll();
            }
        }
    }

}
