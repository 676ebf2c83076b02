/*
 * Handles a click on a person row's checkbox in PeopleListAdapter. The box's new checked state is
 * written to the item's primary flag, and the item's label is added to or removed from the
 * adapter's selected list. It then refreshes GroupSmsActivity's static send and select-all labels
 * without redrawing the list.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.contacts.list.GroupSmsActivity;

/**
 * 选择按钮监听器
 */
final class PeopleCheckListener implements View.OnClickListener {
    private final int position;
    private final ItemViewHolder holder;
    final PeopleListAdapter adapter;

    PeopleCheckListener(PeopleListAdapter adapter, ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    final public void onClick(View v) {
        boolean checked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(checked);
        ((LabeledValue)adapter.items.get(position)).setPrimary(checked);
        LabeledValue item = (LabeledValue) adapter.items.get(position);
        if (checked) {
            adapter.selected.add(item.getLabel());
        } else {
            adapter.selected.remove(item.getLabel());
        }
        if (adapter.selected.size() != 0) {
            GroupSmsActivity.sendHint.setText("发送（" + adapter.selected.size() + "）");
            // The checkable total is taken as the size of items minus the size of excluded.
            // Example: 10 items with 2 excluded values make the 8th selected label switch the
            // button to 取消全选.
            if (adapter.selected.size() == adapter.items.size() - adapter.excluded.size()) {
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
    }

}
