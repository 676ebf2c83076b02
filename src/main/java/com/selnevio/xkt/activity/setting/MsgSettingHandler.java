/*
 * Gets saveConfig's result on the main thread: 3 when the server accepted the settings, 2 when it
 * did not or could not be reached. Either way the progress dialog closes and the user, who asked
 * to leave, is taken back to the main screen.
 */
package com.selnevio.xkt.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.contact.util.UiUtils;

final class MsgSettingHandler extends Handler {

	final MsgSettingActivity activity;

	MsgSettingHandler(final MsgSettingActivity act) {
		this.activity = act;
	}

	public final void handleMessage(final Message msg) {
		UiUtils.dismissDialog(activity.progressDialog);
		switch (msg.what) {
		case 2:
			Toast.makeText(activity, "保存失败，请稍后重试", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(activity, "保存成功！", Toast.LENGTH_LONG).show();
			break;
		default:
			return;
		}
		MsgSettingActivity.openMainScreen(activity);
		activity.finish();
	}

}
