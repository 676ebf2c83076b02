/*
 * Runs when the banner that GroupItemClickListener sets up is tapped. It hides the banner, clears
 * the group's first-open mark, opens FindLostPeopleActivity for the selected group and records the
 * visit.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.view.View;

import com.selnevio.model.TransitionAnim;

final class LostPeopleClickListener implements View.OnClickListener {
    final GroupItemClickListener listener;

    LostPeopleClickListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.rootLayout.setVisibility(View.GONE);
        MainActivity.db.clearFirstOpen(MainActivity.loginUid, MainActivity.groupSelection.getSelectedGroupId());
        Intent intent = new Intent(this.listener.activity, FindLostPeopleActivity.class);
        // The group id travels as the "gid" extra, the same key MenuItemClickListener uses.
        intent.putExtra("gid", MainActivity.groupSelection.getSelectedGroupId());
        this.listener.activity.startActivity(intent);
        TransitionAnim.applyAnim();
        // Event 51 with text "1" marks entry from the banner; MenuItemClickListener writes "2" for
        // entry from its menu. The time is in whole seconds.
        MainActivity.db.insertRecord(MainActivity.loginUid, 51, MainActivity.groupSelection.getSelectedGroupId(), "1", System.currentTimeMillis() / 1000);
    }
}
