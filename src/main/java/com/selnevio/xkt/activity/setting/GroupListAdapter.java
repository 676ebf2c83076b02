/*
 * Rows of ManageGroupActivity's two lists: the group's name and a button that leaves an
 * organisation (viewModeList) or removes a public phone group (viewModeGrid) after a confirmation.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnevio.constants.Constants;
import com.selnevio.model.GroupInfo;
import com.selnevio.xkt.activity.R;

import java.util.List;

final class GroupListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	final ManageGroupActivity activity;
	private final List items;

	GroupListAdapter(Context context, ManageGroupActivity act, List items) {
		this.inflater = LayoutInflater.from(context);
		this.activity = act;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return ((GroupInfo) items.get(position)).getId();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.managegroup_item, null);
		}
		GroupInfo group = (GroupInfo) items.get(position);
		((TextView) convertView.findViewById(R.id.managegroup_item_name)).setText(group.getName());
		Button deleteButton = (Button) convertView.findViewById(R.id.managegroup_item_delete);
		deleteButton.setText(group.getType() == Constants.viewModeList ? "退出" : "删除");
		// A fresh listener each bind, so a recycled row acts on the group it now shows.
		deleteButton.setOnClickListener(new GroupDeleteClickListener(activity, position, group));
		return convertView;
	}

}
