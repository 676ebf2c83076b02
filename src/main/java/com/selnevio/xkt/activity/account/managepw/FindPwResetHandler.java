/*
 * Maps result codes for the password-reset screen to UI feedback, on the looper of the thread that
 * built it. Every message first dismisses the progress dialog. Codes up to the network failure
 * show a text in the error layout. The success code shows a confirmation and then calls goToLogin.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.os.Handler;
import android.os.Message;

import com.selnevio.contact.util.UiUtils;

final class FindPwResetHandler extends Handler {
	final FindPwResetActivity activity;
	
	FindPwResetHandler(FindPwResetActivity findPwResetActivity) {
		this.activity = findPwResetActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		UiUtils.dismissDialog(activity.progressDialog);
		
		switch (msg.what) {

		// These first five codes carry fixed prompts for empty, too short, or mismatched
		// passwords.
		case 4096 + 1:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "请输入新密码");
			break;
		case 4096 + 2:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "请再次输入新密码");
			break;
		case 4096 + 3:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "新密码长度不得少于6位");
			break;
		case 4096 + 4:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "确认密码长度不得少于6位");
			break;
		case 4096 + 5:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "两次输入的密码不一致，请重新输入");
			break;
		case 4096 + 6:
			// Displays the server error text that FindPwResetTask stored in activity.token before
			// posting this code.
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, activity.token);
			break;
		case 4096 + 7:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "网络连接失败，请稍后再试");
			break;
		case 4096 + 8:
			// The confirmation text is set just before goToLogin leaves the screen.
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "重设密码成功！");
			activity.goToLogin();
			break;

		}
	}

}
