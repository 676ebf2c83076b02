/*
 * Shared click handler for the two clear icons of FindPwResetActivity. The clicked view's id
 * decides which password field is emptied and which icon is hidden.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class FindPwResetClearListener implements View.OnClickListener {
	final FindPwResetActivity activity;
	
	FindPwResetClearListener(FindPwResetActivity findPwResetActivity) {
		this.activity = findPwResetActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// A view matching neither clear-icon id is ignored.
		if (v.getId() == R.id.findpw_reset_newpw_clear) {
			activity.newPasswordInput.setText("");
			activity.newPasswordClear.setVisibility(View.GONE);
		} else if (v.getId() == R.id.findpw_reset_newpwagain_clear) {
			activity.confirmInput.setText("");
			activity.confirmClear.setVisibility(View.GONE);
		}
	}
}
