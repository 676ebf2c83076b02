/*
 * Toggles a whole group from its header checkbox: if none of its members are selected it checks
 * them all, otherwise it unchecks them all. Only members whose flag actually changes are added to
 * or removed from the adapter's selected list, so this path adds no repeats. Afterwards it
 * refreshes GroupSmsActivity's static send and select-all labels the same way ChildCheckListener
 * does, then redraws the list.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.ContactGroup2;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.contacts.list.GroupSmsActivity;

import java.util.List;

/**
 * 组按钮监听器
 */
final class GroupCheckListener implements View.OnClickListener {
    private final int groupPosition;
    final ContactGroupAdapter adapter;

    GroupCheckListener(ContactGroupAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View v) {
        ContactGroup2 group = (ContactGroup2) adapter.groups.get(groupPosition);
        List children = (List) adapter.children.get(groupPosition);
        int size = children.size();
        // A partly selected group counts as selected, so a click clears it rather than filling it.
        // Example: 2 of 5 checked gives a selectedCount of 2, so all 5 end up unchecked.
        if (group.getSelectedCount() == 0) {
            for (int i = 0; i < size; i++) {
                LabeledValue item = (LabeledValue) children.get(i);
                if (! item.isPrimary()) {
                    item.setPrimary(true);
                    adapter.selected.add(item.getLabel());
                }
            }
            group.setSelectedCount(group.getCount());
        } else {
            for (int i = 0; i < size; i++) {
                LabeledValue item = (LabeledValue) children.get(i);
                if (item.isPrimary()) {
                    item.setPrimary(false);
                    adapter.selected.remove(item.getLabel());
                }
            }
            group.setSelectedCount(0);
        }
        if (adapter.selected.size() != 0) {
            GroupSmsActivity.sendHint.setText("发送（" + adapter.selected.size() + "）");
            // childCount is the total fixed when the adapter was built; an equal size means every
            // member is checked.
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
