/*
 * Handles a click on one row's checkbox in the invite list. It copies the box's new checked state
 * onto the item's primary flag and adds or removes the item's label in the adapter's selected
 * list. It then updates the send and select-all labels held as statics on
 * FindLostPeopleInviteActivity. The list is not redrawn afterwards; the clicked box has already
 * toggled itself.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.contacts.list.FindLostPeopleInviteActivity;

/**
 * 邀请按钮监听器
 */
final class InviteCheckListener implements View.OnClickListener {
    private final int position;
    private final ItemViewHolder holder;
    final InvitePeopleAdapter adapter;

    InviteCheckListener(InvitePeopleAdapter adapter, ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // By the time a CheckBox click listener runs, the box has already toggled, so isChecked
        // returns the new state.
        boolean checked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(checked);
        LabeledValue item = (LabeledValue) adapter.items.get(position);
        item.setPrimary(checked);
        if (checked) {
            adapter.selected.add(item.getLabel());
        } else {
            adapter.selected.remove(item.getLabel());
        }
        if (adapter.selected.size() != 0) {
            FindLostPeopleInviteActivity.sendHint.setText("发送（" + adapter.selected.size() + "）");
            // Every item is checkable here, so all are selected when the size equals the item
            // count.
            if (adapter.selected.size() == adapter.items.size()) {
                FindLostPeopleInviteActivity.selectAllMode = false;
                FindLostPeopleInviteActivity.selectAllHint.setText("取消全选");
            } else {
                FindLostPeopleInviteActivity.selectAllMode = true;
                FindLostPeopleInviteActivity.selectAllHint.setText("全选");
            }
        } else {
            FindLostPeopleInviteActivity.sendHint.setText("发送");
            FindLostPeopleInviteActivity.selectAllMode = true;
            FindLostPeopleInviteActivity.selectAllHint.setText("全选");
        }
    }

}
