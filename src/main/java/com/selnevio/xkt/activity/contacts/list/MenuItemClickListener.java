package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.adapter.ActionHelper;
import com.selnevio.model.TransitionAnim;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ActionHelper.reset();
        this.activity.menuPopup.dismiss();
        switch (i) {
            case 0:
                Intent intent = new Intent(this.activity, GroupSmsActivity.class);
                intent.putExtra("groupId", MainActivity.groupAdapter.getGroupId());
                this.activity.startActivityForResult(intent, 3);
                TransitionAnim.start();
                break;
            case 1:
                Intent intent2 = new Intent(this.activity, FindLostPeopleActivity.class);
                intent2.putExtra("gid", MainActivity.groupAdapter.getGroupId());
                this.activity.startActivity(intent2);
                TransitionAnim.start();
                MainActivity.dbHelper.logAction(MainActivity.uid, 51, MainActivity.groupAdapter.getGroupId(), "2", System.currentTimeMillis() / 1000);
                return;
            default:
                return;
        }
    }
}
