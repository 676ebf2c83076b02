package com.selnevio.xkt.activity.contacts.list;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactInfo;

/**
 * Applies a sort choice from the sort dialog and keeps the current selection across the change of
 * adapter.
 */
final class SortItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupSmsActivity activity;
    
    SortItemClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.sortAdapter.select(position);
        activity.sortDialog.dismiss();
        // 确定排序方式并刷新
        String sType = ((ContactInfo) activity.sortItems.get(position)).getLabel();
        // Picking the current sort again does nothing, so the selection is left untouched.
        if (!(activity.sortType.equals(sType))) {
            // 保存排序前选择的联系人
            if (activity.sortType.equals("name")) {
                activity.selectedContacts = activity.nameAdapter.getSelected();
            } else {
                activity.selectedContacts = activity.numberAdapter
                        .getSelected();
            }
            activity.sortType = sType;
            // 排序方式更新后，刷新联系人列表
            if (!(activity.sortType.equals("name"))) {
                activity.refresh();
            } else {
                activity.switchPeopleList();
            }
        }
    }

}
