/*
 * Maps registration message codes to error banner text on the register screen. Codes 11 to 15
 * report input problems, 21 shows the server's errorMessage and 22 a network failure. Code 23
 * reports an existing account and turns the confirm button into an orange login button.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.os.Handler;
import android.os.Message;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

final class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"请输入11位手机号");
			break;
		case 12:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"请输入邮箱");
			break;
		case 13:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"邮箱格式不正确");
			break;
		case 14:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"请输入6位以上的密码");
			break;
		case 15:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"注册前请先阅读用户协议");
			break;
		case 21:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					activity.errorMessage);
			break;
		case 22:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"网络连接失败，请重试");
			break;
		case 23:
			// The phone username is named for codeUpdate and the email username for codeNews. Any
			// other account type shows no text but still changes the button.
			if (activity.accountType == Constants.codeUpdate) {
				UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
						"您已用账号" + activity.phoneUsername + "注册，请转到登录");
			} else if (activity.accountType == Constants.codeNews) {
				UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
						"您已用账号" + activity.emailUsername + "注册，请转到登录");
			}
			// RegisterSubmitClickListener opens LoginActivity instead of registering while the
			// matching registered flag is set. The phone and email watchers restore the green
			// confirm label.
			activity.confirmButton.setText(activity.loginLabel);
			activity.confirmButton.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
		default:
			break;
		}
	}
}
