/*
 * Toggles between selecting and clearing all results in the adapter, keeping the state in
 * activity.allSelected, then refreshes the select-all label.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    
    final FindLostPeopleResultActivity activity;
    
    ToggleClickListener(FindLostPeopleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.allSelected == false) {
            activity.adapter.selectAll();
            activity.allSelected = true;
        } else {
            activity.adapter.clearSelection();
            activity.allSelected = false;
        }
        activity.updateSelectAllText();
    }
}
