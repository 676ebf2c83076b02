/*
 * Handles the login button. When needsVerification is set, it forwards the username, password and
 * account type to RegisterActivity and finishes. Otherwise it shows a progress dialog and runs
 * loginTask on a new thread.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.needsVerification) {
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.putExtra("username", activity.username);
			intent.putExtra("pw", activity.password);
			intent.putExtra("type", activity.accountType);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.pushin_fromright,
					R.anim.pushout_toleft);
			activity.finish();
		} else {
			// Reuses an existing dialog, so repeated clicks do not build a new ProgressDialog each
			// time.
			if (activity.progressDialog != null) {
				activity.progressDialog.show();
			} else {
				activity.progressDialog = ProgressDialog.show(activity, "请稍等",
						"正在登录，请稍等...");
			}
			new Thread(activity.loginTask).start();
		}
	}
}
