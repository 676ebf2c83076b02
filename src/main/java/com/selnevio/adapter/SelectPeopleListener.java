/*
 * Toggles the selection of one find-people row on tap: an unselected row gets every phone from all
 * its groups, and a selected one is emptied. Either way the main-set flag is cleared. The host
 * activity then refreshes its select-all state before the list is redrawn.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.PhoneSelection;
import com.selnevio.xkt.activity.contacts.list.FindLostPeopleResultActivity;

import java.util.List;

final class SelectPeopleListener implements View.OnClickListener {
    private int position;
    final FindLostPeopleAdapter adapter;

    public SelectPeopleListener(FindLostPeopleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PhoneSelection selection = (PhoneSelection) this.adapter.people.get(this.position);
        List selectedPhones = selection.getSelectedPhones();
        List groups = selection.getGroups();
        if (!selection.isAutoSelect()) {
            for (int i = 0; i < groups.size(); i++) {
                List group = (List) groups.get(i);
                for (int j = 0; j < group.size(); j++) {
                    String phone = (String) group.get(j);
                    // Skips numbers already selected, so a number shared by two groups is added
                    // once. For example, groups [a, b] and [b, c] with a already selected give [a,
                    // b, c].
                    if (!selectedPhones.contains(phone)) {
                        selectedPhones.add(phone);
                    }
                }
            }
            selection.setMainSet(false);
            selection.setAutoSelect(true);
        } else {
            selectedPhones.clear();
            selection.setMainSet(false);
            selection.setAutoSelect(false);
        }
        ((FindLostPeopleResultActivity) this.adapter.context).isAllSelected();
        ((FindLostPeopleResultActivity) this.adapter.context).updateSelectAllText();
        this.adapter.notifyDataSetChanged();
    }
}
