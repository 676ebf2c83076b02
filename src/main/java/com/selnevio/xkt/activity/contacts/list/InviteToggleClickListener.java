/*
 * Each click on FindLostPeopleInviteActivity alternates between the adapter's deselectAll and
 * selectAll, passing both hint views. The static selectAllMode flag records which call comes next.
 * False leads to deselectAll and sets it true; true leads to selectAll and sets it false. Nothing
 * happens until the adapter exists.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class InviteToggleClickListener implements View.OnClickListener {
    final FindLostPeopleInviteActivity activity;

    InviteToggleClickListener(FindLostPeopleInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.adapter != null) {
            if (!FindLostPeopleInviteActivity.selectAllMode) {
                this.activity.adapter.deselectAll(FindLostPeopleInviteActivity.sendHint, FindLostPeopleInviteActivity.selectAllHint);
                FindLostPeopleInviteActivity.selectAllMode = true;
                return;
            }
            this.activity.adapter.selectAll(FindLostPeopleInviteActivity.sendHint, FindLostPeopleInviteActivity.selectAllHint);
            FindLostPeopleInviteActivity.selectAllMode = false;
        }
    }
}
