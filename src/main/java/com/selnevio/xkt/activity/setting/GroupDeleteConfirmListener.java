/*
 * Confirms leaving or deleting a group: shows the progress dialog and runs the work off the main
 * thread; ManageGroupResultHandler closes the dialog with the result.
 */
package com.selnevio.xkt.activity.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selnevio.model.GroupInfo;

final class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {

	final ManageGroupActivity activity;
	private final GroupInfo group;

	GroupDeleteConfirmListener(final ManageGroupActivity act, final GroupInfo group) {
		this.activity = act;
		this.group = group;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.progressDialog = ProgressDialog.show(activity, "请稍候", "正在删除，请稍候...");
		new Thread(new GroupDeleteRunnable(activity, group)).start();
	}

}
