/*
 * Shows the result of a feedback submission on the main thread, closing the progress dialog first
 * for every code. 65537 means the input was empty and 65539 means the submission failed; both show
 * a toast. 65538 means success and opens a dialog whose button, through FeedbackDialogListener,
 * returns to the main screen.
 */
package com.selnevio.xkt.activity.setting;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FeedbackResultHandler extends Handler {

	// member vars.
	final FeedbackActivity activity;

	// constructor.
	FeedbackResultHandler(final FeedbackActivity act) {
		this.activity = act;
	}

	// callback of handleMessage. implement of Handler.
	public final void handleMessage(final Message msg) {
		activity.dismissProgressDialog();

		switch (msg.what) {
		case 65537:
			Toast.makeText(activity, "请输入意见", Toast.LENGTH_LONG).show();
			break;
		case 65538:
			new AlertDialog.Builder(activity)
					.setTitle("反馈成功")
					.setMessage("客服会在24小时内处理您的请求，请耐心等候")
					.setPositiveButton("好，我知道了",
							new FeedbackDialogListener(this)).create().show();
			break;
		case 65539:
			Toast.makeText(activity, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
			break;
		}
	}

}
