package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class GroupSwitchClickListener implements View.OnClickListener {
    final MainActivity activity;

    GroupSwitchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (MainActivity.groupAdapter != null && MainActivity.groupAdapter.getGroupType() == 2 && this.activity.sortOptions != null && this.activity.sortOptions.size() > 1) {
            MainActivity.access$6500(this.activity);
        }
    }
}
