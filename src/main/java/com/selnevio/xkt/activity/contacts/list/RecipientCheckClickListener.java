/*
 * Handles the send button of the group SMS screen. It copies the selection from the adapter that
 * matches sortBy into activity.selected, then refuses an empty selection with a toast, asks for
 * confirmation at 20 or more recipients, and sends directly below that.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;
import android.widget.Toast;

final class RecipientCheckClickListener implements View.OnClickListener {
    
    final GroupSmsActivity activity;
    
    RecipientCheckClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sortBy.equals("name")) {
            activity.selected = activity.peopleAdapter.getSelected();
        } else {
            activity.selected = activity.groupAdapter.getSelected();
        }
        int contactCount = activity.selected.size();
        if (contactCount == 0) {
            Toast.makeText(activity, "请选择接收人", Toast.LENGTH_LONG).show();
        } else {
            // For example, 19 recipients are sent at once, while 20 open the confirmation dialog.
            if (contactCount >= 20) {
                // 接收人较多时，先让用户确认
                GroupSmsActivity.showSendConfirmDialog(activity, contactCount);
            } else {
                // 数量合法，直接发送
                GroupSmsActivity.sendSms(activity);
            }
        }
    }

}
