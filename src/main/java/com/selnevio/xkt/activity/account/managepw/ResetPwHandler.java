/*
 * Renders the outcome codes ResetPwTask posts for a password change. Each message dismisses any
 * progress dialog. Codes 0x101 to 0x109 write an error text and reveal the error layout. 0x110
 * opens MainActivity and finishes this screen. Runs on the looper of the thread that created it.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class ResetPwHandler extends Handler {
	
	final ResetPwActivity activity;
	
	ResetPwHandler(ResetPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {

		// The null check allows messages to arrive even if no dialog was shown.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		switch(msg.what) {
		case 0x101: // 原密码为空
			activity.errorText.setText("请输入原密码");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x102: // 新密码为空
			activity.errorText.setText("请输入新密码");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x103: // 确认新密码为空
			activity.errorText.setText("请再次输入新密码");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x104: // 两次新密码不相同
			activity.errorText.setText("两次输入的新密码不相同");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x105: // 原密码无效
			activity.errorText.setText("原密码必须为6位以上英文、数字或符号");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x106: // 新密码无效
			activity.errorText.setText("新密码必须为6位以上英文、数字或符号");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x107: // 确认新密码无效
			activity.errorText.setText("确认密码必须为6位以上英文、数字或符号");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x108: // 网络连接失败
			activity.errorText.setText("网络连接失败，请稍后再试");
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x109: // 修改失败
			// Server failure: the stored errorMessage is shown after a fixed prefix.
			activity.errorText.setText("修改失败：" + activity.errorMessage);
			activity.errorLayout.setVisibility(View.VISIBLE);
			break;
		case 0x110: // 修改成功
			// Success replaces this screen: MainActivity starts and this activity finishes, so
			// Back cannot return to the form.
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			// Called right after startActivity and finish so the slide animation applies to this
			// switch.
			activity.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;
		}
	}
	
}
