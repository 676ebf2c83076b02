/*
 * Turns message codes posted to the phone validation activity into UI changes. Each code shows
 * error text, starts the resend countdown, or leaves for DesktopActivity. The progress dialog is
 * dismissed before the switch, so even an unlisted code closes it.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;

final class PhoneValidHandler extends Handler {

	final ValidByPhoneActivity activity;

	PhoneValidHandler(ValidByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		UiUtils.dismissDialog(activity.progressDialog);

		switch (msg.what) {
		case 1:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"网络环境不好，请尝试登录");
			activity.confirmView.setText("转到登录");
			activity.confirmView.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
		// ResendSmsRunnable posts 65537 when its response has no error key. The countdown starts
		// and any earlier error banner is hidden.
		case 65537:
			activity.startCountdown();
			activity.errorLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
			break;
		case 65538:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"发送失败");
			break;
		case 65539:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"网络连接失败，请稍后再试");
			break;
		case 65540:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"请输入验证码");
			break;
		case 65541:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"请输入4位验证码");
			break;
		// Shows whatever text the activity's error field holds when the message is handled.
		case 65542:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					activity.error);
			break;
		case 65543:
			UiUtils.setTextAndShow(activity.errorLayout, activity.errorText,
					"网络连接失败，请稍后再试");
			break;
		// ResendSmsRunnable posts 65544 when the server's error text is exactly the temp_token
		// message.
		case 65544:
			// the server rejected the temporary token, so start over
			Toast.makeText(activity, "当前移动网络不稳定，请重新注册或登陆", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, DesktopActivity.class);
			activity.startActivity(intent);
			// Finishing means back from DesktopActivity does not return to this screen.
			activity.finish();
			break;
		default:
			break;
		}
	}
}
