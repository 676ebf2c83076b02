/*
 * On a long press, stores the row index for the menu listeners and builds a menu that depends on
 * the row. Rows not done get the four-item menu. Done rows with unread rows up to them get three
 * items. All others get only delete and save.
 */
package com.selnevio.xkt.activity.msg;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactSummary;

final class UserUpdateItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final UserUpdateListActivity activity;

	UserUpdateItemLongClickListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final boolean onItemLongClick(AdapterView adapterView, View view, int index, long id) {
		// Set before the dialog shows because the menu handlers read lastPosition rather than
		// receiving the index.
		activity.lastPosition = index;
		ContactSummary contactSummary = (ContactSummary) activity.updates.get(activity.lastPosition);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("联系人消息设置");
		if (!contactSummary.isDone()) {
			builder.setItems(new String[] { "标为已读", "将该条目之前的标为已读", "删除", "保存到本地通讯录" }, new UserUpdateFullMenuListener(activity));
		} else if (activity.adapter != null && activity.adapter.hasUnreadUpTo(activity.lastPosition)) {
			builder.setItems(new String[] { "将该条目之前的标为已读", "删除", "保存到本地通讯录" }, new UserUpdateReadMenuListener(activity));
		} else {
			builder.setItems(new String[] { "删除", "保存到本地通讯录" }, new UserUpdateDeleteMenuListener(activity));
		}
		builder.create().show();
		// Returning true consumes the press so the normal item click does not also fire.
		return true;
	}
}
