/*
 * A row's leave/delete button: remembers the row and the group's name in the activity and asks
 * for confirmation before anything is changed.
 */
package com.selnevio.xkt.activity.setting;

import android.app.AlertDialog;
import android.view.View;

import com.selnevio.constants.Constants;
import com.selnevio.model.GroupInfo;

final class GroupDeleteClickListener implements View.OnClickListener {

	final ManageGroupActivity activity;
	private final int position;
	private final GroupInfo group;

	GroupDeleteClickListener(final ManageGroupActivity act, final int position, final GroupInfo group) {
		this.activity = act;
		this.position = position;
		this.group = group;
	}

	public final void onClick(final View view) {
		activity.selectedIndex = position;
		activity.pendingName = group.getName();
		boolean organisation = group.getType() == Constants.viewModeList;
		activity.alertDialog = new AlertDialog.Builder(activity)
				.setTitle("请确认")
				.setMessage((organisation ? "是否退出【" : "是否删除【") + group.getName() + "】？")
				.setPositiveButton("是", new GroupDeleteConfirmListener(activity, group))
				.setNegativeButton("否", null).create();
		activity.alertDialog.show();
	}

}
