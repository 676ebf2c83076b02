/*
 * Click handler on the email-validation screen whose only action is calling goToLogin on
 * FindPwValidByEmailActivity.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

final class FindPwValidEmailListener implements View.OnClickListener {
	
	final FindPwValidByEmailActivity activity;
	
	FindPwValidEmailListener(FindPwValidByEmailActivity findPwValidByEmailActivity) {
		this.activity = findPwValidByEmailActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.goToLogin();
	}
	
}
