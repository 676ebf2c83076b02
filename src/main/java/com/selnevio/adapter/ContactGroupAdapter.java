/*
 * Backs a two-level expandable list of contact groups and their members, where each group row and
 * each member row carries a checkbox. groups and children are parallel lists indexed by group
 * position, and selected holds the labels of checked members. The listener classes in this package
 * read and change these package-private fields directly. Selection is kept on each LabeledValue's
 * primary flag, on each group's selected count and in selected, so every path that changes one
 * also changes the others. Each path then refreshes the static send and select-all labels on
 * GroupSmsActivity.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.model.ContactGroup2;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.GroupSmsActivity;

import java.util.ArrayList;
import java.util.List;

public final class ContactGroupAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	List groups; // 组列表
	/**
	 * Holds one inner List of LabeledValue per group, at the same index as that group's
	 * ContactGroup2 in groups.
	 */
	List children; // 子列表
	/**
	 * Holds the labels of checked members. It is a list, so two members sharing a label add it
	 * twice, and remove drops only the first match.
	 */
	List selected;
	private boolean formatPhone;
    /**
     * Holds the sum of each group's getCount(), and only the constructor sets it. The listeners
     * compare the selected size against it to decide whether everything is checked.
     */
    int childCount;
	
	public ContactGroupAdapter(Context context, List groups, List children, List selected, boolean formatPhone) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.selected = selected;
		this.formatPhone = formatPhone;
        // Example: groups with counts 3 and 5 give childCount 8, so once 8 labels are selected the
        // listeners switch the button to 取消全选.
        childCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            childCount += ((ContactGroup2) groups.get(i)).getCount();
        }
	}

    public final List getSelected() {
        return selected;
    }

    /**
     * Items that are already checked are skipped, so their labels are not added to selected a
     * second time. Each group's selected count is set to its full count rather than incremented.
     */
    public final void selectAll() {
        int groupSize = groups.size();
        for (int i = 0; i < groupSize; i++) {
            ContactGroup2 group = (ContactGroup2) groups.get(i);
            group.setSelectedCount(group.getCount());

            List items = (List) children.get(i);
            int itemSize = items.size();
            for (int j = 0; j < itemSize; j++) {
                LabeledValue item = (LabeledValue) items.get(j);
                if (! item.isPrimary()) {
                    item.setPrimary(true);
                    selected.add(item.getLabel());
                }
            }
        }
        // selected can still be empty here when no group has members, so the plain send label is
        // shown.
        if (selected.size() != 0) {
            GroupSmsActivity.sendHint.setText("发送（" + selected.size() + "）");
        } else {
            GroupSmsActivity.sendHint.setText("发送");
        }
        // Unlike the listeners, this enters the all-selected state without comparing against
        // childCount.
        GroupSmsActivity.selectAllMode = false;
        GroupSmsActivity.selectAllHint.setText("取消全选");

        notifyDataSetChanged();
    }

    /**
     * Replaces selected with a new empty list instead of clearing the old one. A list obtained
     * earlier from getSelected, or passed to the constructor, keeps its old contents.
     */
    public final void deselectAll() {
        int groupSize = groups.size();
        for (int i = 0; i < groupSize; i++) {
            ContactGroup2 group = (ContactGroup2) groups.get(i);
            group.setSelectedCount(0);

            List items = (List) children.get(i);
            int itemSize = items.size();
            for (int j = 0; j < itemSize; j++) {
                LabeledValue item = (LabeledValue) items.get(j);
                item.setPrimary(false);
            }
        }
        selected = new ArrayList();
        GroupSmsActivity.sendHint.setText("发送");
        GroupSmsActivity.selectAllMode = true;
        GroupSmsActivity.selectAllHint.setText("全选");

        notifyDataSetChanged();
    }
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		ChildViewHolder holder;
		// Reuses a recycled row and its holder when one is offered. A freshly inflated row is
		// tagged with its holder so it can be reused later.
		if (convertView == null) {
			view = inflater.inflate(R.layout.selectable_expandlist_item, null);
			holder = new ChildViewHolder();
	        holder.nameView = (TextView) view.findViewById(R.id.selectable_expandlist_item_name);
	        holder.phoneView = (TextView) view.findViewById(R.id.selectable_expandlist_item_phone);
			holder.checkBox = (CheckBox) view.findViewById(R.id.selectable_expandlist_select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildViewHolder) view.getTag();
		}
		
		LabeledValue item = (LabeledValue) ((List) children.get(groupPosition)).get(childPosition);
		holder.nameView.setText(item.getValue());
		// With formatPhone set, the label is shown through PhoneStringUtils.maskPhone instead of
		// as is.
		if (formatPhone) {
			holder.phoneView.setText(PhoneStringUtils.maskPhone(item.getLabel()));
		} else {
			holder.phoneView.setText(item.getLabel());
		}
		holder.checkBox.setChecked(item.isPrimary());
        // A fresh listener is attached on every bind so that a recycled checkbox acts on the row
        // it now shows.
        holder.checkBox.setOnClickListener(new ChildCheckListener(this, groupPosition, childPosition));
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view;
		GroupViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.selectable_expandlist_group, null);
			holder = new GroupViewHolder();
	        holder.titleView = (TextView) view.findViewById(R.id.selectable_expandlist_group);
	        holder.countView = (TextView) view.findViewById(R.id.selectable_expandlist_group_num);
			holder.checkBox = (CheckBox) view.findViewById(R.id.selectable_expandlist_group_select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GroupViewHolder) view.getTag();
		}
		
		ContactGroup2 group = (ContactGroup2) groups.get(groupPosition);
		holder.titleView.setText(group.getName());
		holder.countView.setText("[" + group.getCount() + "]");
        // The group box shows as checked as soon as any member is selected, not only when all
        // members are.
        holder.checkBox.setChecked(group.getSelectedCount() != 0);
        holder.checkBox.setOnClickListener(new GroupCheckListener(this, groupPosition));
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows themselves are not selectable; selection changes only through the checkboxes' click
		// listeners.
		return false;
	}

}
