/*
 * Receives result codes for the create-group-by-email screen on the main thread and shows each
 * result. Every message first closes the activity's progress dialog. Codes 257 and 258 show input
 * errors, and SubmitEmailRunnable sends 259 for an exception, 260 for a refusal and 261 for
 * success. On success the screen opens MainActivity and finishes.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class EmailResultHandler extends Handler {

	// member vars.
	final CreateGroupSendEmailActivity activity;

	// constructor.
	EmailResultHandler(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	// callback of handleMessage.
	public final void handleMessage(final Message msg) {
		UiUtils.dismissDialog(activity.progressDialog);

		switch (msg.what) {
		case 257:
			// illegal input.
			UiUtils.setTextAndShow(activity.errorLayout,
					activity.errorInfoView, "请输入邮箱");
			break;
		case 258:
			// illegal email.
			UiUtils.setTextAndShow(activity.errorLayout,
					activity.errorInfoView, "邮箱格式不正确");
			break;
		case 259:
			// ioerror.
			UiUtils.setTextAndShow(activity.errorLayout,
					activity.errorInfoView, "网络连接失败，请稍后再试");
			break;
		case 260:
			// failed.
			UiUtils.setTextAndShow(activity.errorLayout,
					activity.errorInfoView, "提交失败："
							+ activity.recipientEmail);
			break;
		case 261:
			// success.
			Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG).show();
			final Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}
	}

}
