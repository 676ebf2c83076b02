/*
 * Runs on the main thread and turns the outcome codes from SubmitClickListener and PhoneSubmitTask
 * into toasts: 1 for empty input, 2 for success, 3 for failure.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.xkt.activity.R;

final class CorrectPhoneHandler extends Handler {

	final CorrectPhoneActivity activity;
	
	CorrectPhoneHandler(CorrectPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		// Null when nothing has been submitted yet, e.g. an empty first click sends code 1 without
		// ever showing a dialog.
		if (activity.progressDialog!= null) {
	    	activity.progressDialog.dismiss();
	    }
		
		switch (msg.what) {
		case 1: // 内容为空
			Toast.makeText(activity, "您必须输入一些内容才可以提交", Toast.LENGTH_LONG).show();
			break;
		case 2: // 提交成功
			Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG).show();
			// On success it opens DetailActivity and finishes this form, with the same slide
			// transition as the back button.
			Intent intent = new Intent(activity, DetailActivity.class);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;
		case 3: // 提交失败
			Toast.makeText(activity, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
}
