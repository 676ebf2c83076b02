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
        MainActivity.findLostBanner.setVisibility(View.GONE);
        MainActivity.dbHelper.markGroupOpened(MainActivity.uid, MainActivity.groupAdapter.getGroupId());
        Intent intent = new Intent(this.listener.activity, FindLostPeopleActivity.class);
        intent.putExtra("gid", MainActivity.groupAdapter.getGroupId());
        this.listener.activity.startActivity(intent);
        TransitionAnim.start();
        MainActivity.dbHelper.logAction(MainActivity.uid, 51, MainActivity.groupAdapter.getGroupId(), "1", System.currentTimeMillis() / 1000);
    }
}
