/*
 * Handles the button on the email validation screen. Once the verified flag is set, it opens
 * LoginActivity prefilled with the email and password, then finishes. Otherwise it shows a
 * progress dialog and runs resendRunnable on a new thread.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class EmailValidClickListener implements View.OnClickListener {

	final RegisterByEmailValidActivity activity;

	EmailValidClickListener(RegisterByEmailValidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.verified) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("username", activity.email);
			intent.putExtra("pw", activity.pw);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.pushin_fromright,
					R.anim.pushout_toleft);
			activity.finish();
		} else {
			activity.progressDialog = ProgressDialog.show(activity, "请稍后", "正在登陆，请稍后");
			new Thread(activity.resendRunnable).start();
		}
	}
}
