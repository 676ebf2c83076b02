/*
 * Handles a choice in the sort popup: it marks the item and closes the popup. If the chosen label
 * differs from sortBy, it saves the selection, switches sortBy and loads the group list or the
 * people list.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactInfo;

final class SortItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupSmsActivity activity;
    
    SortItemClickListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.optionsAdapter.selectItem(position);
        activity.optionsPopup.dismiss();
        // 确定排序方式并刷新
        String sType = ((ContactInfo) activity.sortOptions.get(position)).getLabel();
        // Choosing the current sort only closes the popup. Otherwise the selection must be read
        // before sortBy changes, because sortBy decides which adapter is current.
        if (!(activity.sortBy.equals(sType))) {
            // 保存排序前选择的联系人
            if (activity.sortBy.equals("name")) {
                activity.selected = activity.peopleAdapter.getSelected();
            } else {
                activity.selected = activity.groupAdapter
                        .getSelected();
            }
            activity.sortBy = sType;
            // 排序方式更新后，刷新联系人列表
            if (!(activity.sortBy.equals("name"))) {
                activity.loadGroupList();
            } else {
                GroupSmsActivity.showPeopleList(activity);
            }
        }
    }

}
