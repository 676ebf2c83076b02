package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class InviteToggleClickListener implements View.OnClickListener {
    final FindLostPeopleInviteActivity activity;

    InviteToggleClickListener(FindLostPeopleInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.inviteAdapter != null) {
            if (FindLostPeopleInviteActivity.allSelected) {
                this.activity.inviteAdapter.unselectAll(FindLostPeopleInviteActivity.inviteList, FindLostPeopleInviteActivity.selectedStates);
                FindLostPeopleInviteActivity.allSelected = false;
                return;
            }
            this.activity.inviteAdapter.selectAll(FindLostPeopleInviteActivity.inviteList, FindLostPeopleInviteActivity.selectedStates);
            FindLostPeopleInviteActivity.allSelected = true;
        }
    }
}
