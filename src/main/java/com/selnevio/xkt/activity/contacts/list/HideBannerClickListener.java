/*
 * Hides MainActivity's banner and calls clearFirstOpen for the logged-in user and selected group.
 * These are the same two steps LostPeopleClickListener takes before opening its screen.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class HideBannerClickListener implements View.OnClickListener {
    final GroupItemClickListener listener;

    HideBannerClickListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.rootLayout.setVisibility(View.GONE);
        MainActivity.db.clearFirstOpen(MainActivity.loginUid, MainActivity.groupSelection.getSelectedGroupId());
    }
}
