/*
 * Dialog button that stores the current groupId as selectedGroupId and keeps groupId unchanged,
 * then shows a success toast and starts refreshTask on a new thread.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.content.DialogInterface;
import android.widget.Toast;

final class SaveDialogListener implements android.content.DialogInterface.OnClickListener {
	
	final PersonalEditActivity activity;
	
	SaveDialogListener(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Because groupId stays non-zero, ModifyProfileRunnable sends only this group.
		activity.selectedGroupId = activity.groupId;
		Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
		new Thread(activity.refreshTask).start();
	}
}
