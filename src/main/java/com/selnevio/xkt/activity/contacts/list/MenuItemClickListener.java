/*
 * Handles a row chosen in MainActivity's recentPopup, closing the popup first. Row 0 opens
 * GroupSmsActivity for the selected group. Row 1 opens FindLostPeopleActivity for it and records
 * the visit.
 */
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
        ActionHelper.noOp();
        this.activity.recentPopup.dismiss();
        switch (i) {
            case 0:
                Intent intent = new Intent(this.activity, GroupSmsActivity.class);
                intent.putExtra("groupId", MainActivity.groupSelection.getSelectedGroupId());
                // Started for a result with request code 3, the code that onActivityResult
                // receives back for this screen.
                this.activity.startActivityForResult(intent, 3);
                TransitionAnim.applyAnim();
                break;
            case 1:
                Intent intent2 = new Intent(this.activity, FindLostPeopleActivity.class);
                intent2.putExtra("gid", MainActivity.groupSelection.getSelectedGroupId());
                this.activity.startActivity(intent2);
                TransitionAnim.applyAnim();
                // Event 51 with text "2" marks entry from this menu, against "1" written by
                // LostPeopleClickListener for the banner.
                MainActivity.db.insertRecord(MainActivity.loginUid, 51, MainActivity.groupSelection.getSelectedGroupId(), "2", System.currentTimeMillis() / 1000);
                return;
            // Rows past 1 only close the popup.
            default:
                return;
        }
    }
}
