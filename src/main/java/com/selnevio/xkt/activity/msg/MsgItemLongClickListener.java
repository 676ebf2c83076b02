/*
 * Builds the long-press menu for a message row, picking its items from the message state, and
 * routes the choice to one of three dialog listeners.
 */
package com.selnevio.xkt.activity.msg;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.Message2;

final class MsgItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActivityMsgListActivity activity;

    MsgItemLongClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
        activity.selectedPosition = position;
        Message2 targetMessage = (Message2) activity.items.get(activity.selectedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("组织活动设置");
        // A message that is not dismissed gets all three options. A dismissed one gets two options
        // when the adapter reports an unread item up to this position, and otherwise only delete.
        if (!targetMessage.isDismissed()) {
            builder.setItems(new String[] {"标为已读", "将该条目之前的标为已读", "删除"},
                    new MsgAllOptionsClickListener(activity));
        } else if (activity.adapter != null
                && activity.adapter.hasUnreadUpTo(activity.selectedPosition)) {
            builder.setItems(new String[] {"将该条目之前的标为已读", "删除"},
                    new MsgMarkReadOrDeleteClickListener(activity));
        } else {
            builder.setItems(new String[] {"删除"}, new MsgDeleteClickListener(activity));
        }
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true consumes the long press, so the list does not also fire its normal item
        // click.
        return true;
    }
}
