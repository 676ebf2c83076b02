/*
 * Opens the detail screen for a tapped message row. It records the position, marks the row read in
 * the adapter, and starts ActivityMsgDetailActivity with the message id, sliding in from the
 * right.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.R;

final class MsgItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityMsgListActivity activity;

    MsgItemClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        activity.selectedPosition = position; // 设置点击条目
        // The adapter may not be set yet; in that case the item still opens but is not marked
        // read.
        if (activity.adapter != null) {
            activity.adapter.markRead(position);
        }
        // Assumes that list positions map directly onto indexes of items.
        Message2 message = (Message2) activity.items.get(position);
        Intent intent = new Intent(activity, ActivityMsgDetailActivity.class);
        intent.putExtra("entry", 2);
        intent.putExtra("aid", message.getId());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
    }
}
