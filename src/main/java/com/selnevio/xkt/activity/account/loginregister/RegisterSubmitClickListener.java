/*
 * Handles the register confirm button. If the account for the current type is already registered,
 * it opens LoginActivity with that username and finishes. Otherwise it shows an indeterminate
 * progress dialog and starts registerTask on a new thread.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.selnevio.constants.Constants;
import com.selnevio.xkt.activity.R;

final class RegisterSubmitClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterSubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The phone flag counts only for codeUpdate and the email flag only for codeNews, so the
		// other form's flag never blocks registration.
		if ((activity.accountType == Constants.codeUpdate && activity.phoneRegistered) ||
				(activity.accountType == Constants.codeNews && activity.emailRegistered)) {
			Intent intent = new Intent(activity, LoginActivity.class);
			// Inside this branch any type other than codeUpdate must be codeNews, so the email
			// username is passed.
			intent.putExtra("username", activity.accountType == Constants.codeUpdate ? activity.phoneUsername : activity.emailUsername);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.pushin_fromright,
					R.anim.pushout_toleft);
		} else {
			activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在注册，请稍等", true);
			new Thread(activity.registerTask).start();
		}
	}
}
