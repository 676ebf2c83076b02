/*
 * Handles the confirm button on the phone verification screen. In the register flow, once
 * needLogin is set, it passes username and pw to LoginActivity and closes this screen. Otherwise
 * it shows a progress dialog and runs the activity's verifyRunnable on a new thread.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class ConfirmClickListener implements View.OnClickListener {
		ConfirmClickListener(ValidByPhoneActivity activity) {
			this.activity = activity;
		}
		
		final ValidByPhoneActivity activity;

		@Override
		public final void onClick(View v) {
			// 转到登陆
			if (activity.type == 65537 && activity.needLogin) {
				// needLogin is set only by verifyCode in register mode, after a temp_token
				// rejection or a failed request.
				Intent toLogin = new Intent(this.activity, LoginActivity.class);
				toLogin.putExtra("username", activity.username);
				toLogin.putExtra("pw", activity.pw);
				activity.startActivity(toLogin);
				activity.finish();
				activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
			} else {
				activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
				new Thread(activity.verifyRunnable).start();
			}
		}
}
