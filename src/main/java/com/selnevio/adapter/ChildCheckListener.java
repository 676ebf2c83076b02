/*
 * Handles a click on one contact's checkbox in the grouped list. It flips that item's primary
 * flag, moves the group's selected count by one, and adds or removes the item's label in the
 * adapter's shared selected list. It then rewrites the send and select-all labels held as static
 * fields on GroupSmsActivity. Finally it asks the adapter to redraw, so the group checkbox and the
 * rows pick up the new state. The group and child positions are fixed when getChildView creates
 * the listener.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.ContactGroup2;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.contacts.list.GroupSmsActivity;

import java.util.List;

/**
 * 子项复选框监听器
 */
final class ChildCheckListener implements View.OnClickListener {
    private final int groupPosition;
    private final int childPosition;
    final ContactGroupAdapter adapter;

    ChildCheckListener(ContactGroupAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View v) {
        // The item is read from the adapter on each click, so the flag toggled is the model's own
        // flag rather than the checkbox's checked state, which the redraw then overwrites.
        LabeledValue item = (LabeledValue) ((List) adapter.children.get(groupPosition)).get(childPosition);
        ContactGroup2 group = (ContactGroup2) adapter.groups.get(groupPosition);
        if (item.isPrimary()) {
            item.setPrimary(false);
            group.decreaseSelected();
            adapter.selected.remove(item.getLabel());
        } else {
            item.setPrimary(true);
            group.increaseSelected();
            adapter.selected.add(item.getLabel());
        }
        // The all-selected state is entered only when the selected size equals the adapter's
        // stored total; below that, the select-all button offers 全选 again.
        if (adapter.selected.size() != 0) {
            GroupSmsActivity.sendHint.setText("发送（" + adapter.selected.size() + "）");
            if (adapter.selected.size() == adapter.childCount) {
                GroupSmsActivity.selectAllMode = false;
                GroupSmsActivity.selectAllHint.setText("取消全选");
            } else {
                GroupSmsActivity.selectAllMode = true;
                GroupSmsActivity.selectAllHint.setText("全选");
            }
        } else {
            GroupSmsActivity.sendHint.setText("发送");
            GroupSmsActivity.selectAllMode = true;
            GroupSmsActivity.selectAllHint.setText("全选");
        }

        adapter.notifyDataSetChanged();
    }
}
