/*
 * Turns message codes from the login flow into UI changes on a LoginActivity, on the looper of the
 * thread that created the handler. Codes 11 to 15, 17 and 18 show an error text, 16 opens the main
 * screen, and 18 also turns the confirm button into an orange register button.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.os.Handler;
import android.os.Message;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

final class LoginHandler extends Handler {
			LoginHandler(LoginActivity activity) {
				this.activity = activity;
			}
			
			final LoginActivity activity;

			@Override
			public final void handleMessage(Message msg) {
				// 隐藏进度条
				UiUtils.dismissDialog(this.activity.progressDialog);
				// The progress dialog is dismissed before the switch, so every message ends the
				// wait indicator, unknown codes included.
				switch (msg.what) {
				// 输入错误的地方
				case 11:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, "请输入用户名");
					break;
				case 12:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, "请输入密码");
					break;
				case 13:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, "请输入6位以上的密码");
					break;
				case 14:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, "网络连接失败，请稍后再试");
					break;
				case 15:
					// Codes 15 and 17 show the activity's errorMessage, so it must be set before
					// either code is sent.
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, this.activity.errorMessage);
					break;
				// 登录成功
				case 16:
					LoginActivity.openMainScreen(this.activity);
					break;
				case 17:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, this.activity.errorMessage);
					// 记住用户名
					this.activity.usernameField.setText(this.activity.username);
					break;
				// 需要注册
				case 18:
					UiUtils.setTextAndShow(this.activity.errorLayout, this.activity.errorText, "该账号未注册，请选择注册");
					// 重置注册按钮
					this.activity.confirmButton.setText(this.activity.registerLabel);
					this.activity.confirmButton.setBackgroundResource(R.drawable.selector_btn_orange);
					break;
				}
			}
			
}
