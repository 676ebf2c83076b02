/*
 * Turns the result codes posted to it into UI changes on the find-password screen, running on the
 * looper of the thread that constructed it. Every message first dismisses the activity's progress
 * dialog. Most codes then show a fixed or server-supplied text in the error layout. The success
 * code instead hides that layout and moves to the phone or email validation screen, chosen by the
 * activity's mode.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnevio.contact.util.UiUtils;

final class FindPwHandler extends Handler {
	final FindPwActivity activity;
	
	FindPwHandler(FindPwActivity findPwActivity) {
		this.activity = findPwActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		UiUtils.dismissDialog(activity.progressDialog);
		
		switch (msg.what) {

		// Empty-account prompt: the wording follows mode, and a mode other than the two handled
		// values changes nothing here.
		case 4096 + 1:
			if (activity.mode == 16897) {	// 手机
				UiUtils.setTextAndShow(activity.errorLayout, 
						activity.errorInfo, "请输入手机号");
			} else if (activity.mode == 16898) {	// 邮箱
				UiUtils.setTextAndShow(activity.errorLayout, 
						activity.errorInfo, "请输入邮箱");
			}
			break;
		case 4096 + 2:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "请输入11位手机号");
			break;
		case 4096 + 3:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "邮箱格式不正确");
			break;
		case 4096 + 4:
			// Shows the server error text that FindPwRequestTask wrote into pendingInput just
			// before posting this code.
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, activity.pendingInput);
			break;
		case 4096 + 5:
			UiUtils.setTextAndShow(activity.errorLayout, 
					activity.errorInfo, "网络连接失败，请稍后再试");
			break;
		case 4096 + 6:
			// Success path: the stale error is hidden before navigating, and a mode matching
			// neither value only hides it.
			activity.errorLayout.setVisibility(View.GONE);
			if (activity.mode == 16897) {	// 手机
				activity.goToValidByPhone();
			} else if (activity.mode == 16898) {	// 邮箱
				activity.goToValidByEmail();
			}
			break;

		}
	}
	
}
