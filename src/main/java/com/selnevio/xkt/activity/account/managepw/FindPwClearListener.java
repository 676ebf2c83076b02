/*
 * Click handler that empties the account field of the owning FindPwActivity and keeps no state
 * beyond that reference.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

final class FindPwClearListener implements View.OnClickListener {
	final FindPwActivity activity;
	
	FindPwClearListener(FindPwActivity findPwActivity) {
		this.activity = findPwActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.accountInput.setText("");
	}
}
