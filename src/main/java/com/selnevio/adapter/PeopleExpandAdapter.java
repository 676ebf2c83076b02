/*
 * Feeds an expandable contact list from two parallel lists. groups holds one Credentials per
 * group, and children holds, at the same index, a List of Record entries for that group. Group
 * rows show the Credentials key and value, and child rows show the Record title, subtitle and
 * footer. Each row view is inflated once and then rebound through a holder. Both lists are kept by
 * reference and read on every call.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selnevio.model.Credentials;
import com.selnevio.model.Record;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 通信录的分组展示
 */
public final class PeopleExpandAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List groups;
	/**
	 * Must have at least as many entries as groups, because getChildrenCount and getChild index it
	 * by group position. A shorter list throws IndexOutOfBoundsException.
	 */
	private List children;

	public PeopleExpandAdapter(Context context, List groups, List children) {
		this.inflater = LayoutInflater.from(context);

		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) this.children.get(groupPosition)).get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so an id names a slot in the list, not a particular Record.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Each element of a children sublist must be a Record, or this cast fails.
		final Record child = (Record) getChild(groupPosition, childPosition);

		PeopleChildViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.peoplelist_expandlist_child, null);

			holder = new PeopleChildViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.peoplelist_expandlist_child_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.peoplelist_expandlist_child_phone);
			holder.groupColumn = (TextView) convertView
					.findViewById(R.id.peoplelist_expandlist_child_groupcolumn);

			convertView.setTag(holder);
		} else {
			holder = (PeopleChildViewHolder) convertView.getTag();
		}

		holder.name.setText(child.getTitle());
		holder.phone.setText(child.getSubtitle());
		holder.groupColumn.setText(child.getFooter());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) this.children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Each entry in groups must be a Credentials, or this cast fails.
		final Credentials group = (Credentials) getGroup(groupPosition);

		PeopleGroupViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.peoplelist_expandlist_group, null);

			holder = new PeopleGroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.peoplelist_expandlist_group);
			holder.count = (TextView) convertView.findViewById(R.id.peoplelist_expandlist_groupnum);

			convertView.setTag(holder);
		} else {
			holder = (PeopleGroupViewHolder) convertView.getTag();
		}

		holder.title.setText(group.getKey());
		holder.count.setText(group.getValue());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false because the ids come from positions and change whenever the lists are
		// reordered.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected and clicked.
		return true;
	}
}
