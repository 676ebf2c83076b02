/*
 * Shows the result of deleting a group, closing the progress dialog first for every code. Codes 1
 * and 2 remove the row at selectedIndex from the group list or the public group list, refresh its
 * adapter and resize the list. Code 3 shows the failure with pendingName and code 4 reports a
 * network failure. selectedIndex must still point at the deleted row when the message arrives.
 */
package com.selnevio.xkt.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.model.GroupInfo;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class ManageGroupResultHandler extends Handler {

	// member vars.
	final ManageGroupActivity activity;

	// constructor.
	ManageGroupResultHandler(final ManageGroupActivity act) {
		this.activity = act;
	}

	// callback of handleMessage.
	public final void handleMessage(final Message msg) {
		UiUtils.dismissDialog(activity.progressDialog);
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show();
			// The id is checked before the row is removed, because after remove the index points
			// at a different group. Deleting the group that MainActivity currently has selected
			// sets needsRelogin.
			if (((GroupInfo) activity.groups.get(activity.selectedIndex)).getId() == MainActivity.groupSelection
					.getSelectedGroupId()) {
				MainActivity.needsRelogin = true;
			}
			activity.groups.remove(activity.selectedIndex);
			activity.groupAdapter.notifyDataSetChanged();
			// The list height is recomputed after the adapter changes, so the list shrinks by the
			// removed row.
			activity.adjustGroupListHeight();
			break;
		case 2:
			Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show();
			activity.publicGroups.remove(activity.selectedIndex);
			activity.publicGroupAdapter.notifyDataSetChanged();
			activity.adjustPublicGroupListHeight();
			break;
		case 3:
			Toast.makeText(activity, "删除失败：" + activity.pendingName,
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

}
