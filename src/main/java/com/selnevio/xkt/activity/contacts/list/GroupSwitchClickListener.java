/*
 * Opens the sub group popup on click, but only when a type 2 group is selected and the activity
 * holds more than one sub group entry.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class GroupSwitchClickListener implements View.OnClickListener {
    final MainActivity activity;

    GroupSwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The null checks come first, so short-circuit evaluation stops before any call on a
        // missing object.
        if (MainActivity.groupSelection != null && MainActivity.groupSelection.getSelectedType() == 2 && this.activity.subGroupList != null && this.activity.subGroupList.size() > 1) {
            MainActivity.showGroupPopup(this.activity);
        }
    }
}
