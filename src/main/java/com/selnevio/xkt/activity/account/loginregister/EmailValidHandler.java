/*
 * Message 1 shows a network error asking the user to retry login, and turns the login button into
 * an orange go-to-login button. Other codes do nothing.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.os.Handler;
import android.os.Message;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

final class EmailValidHandler extends Handler {

	final RegisterByEmailValidActivity activity;

	EmailValidHandler(RegisterByEmailValidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"网络环境不好，请重试登录。");
			activity.loginView.setText("转到登录");
			activity.loginView.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
		default:
			break;
		}
	}
}
