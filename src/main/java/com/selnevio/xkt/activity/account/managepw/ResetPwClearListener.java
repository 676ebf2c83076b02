/*
 * Shared click handler for the three clear icons of ResetPwActivity. It picks the field to empty
 * and the icon to hide from the clicked view's id.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class ResetPwClearListener implements View.OnClickListener {
	final ResetPwActivity activity;
	
	ResetPwClearListener(ResetPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Hiding the icon here keeps it hidden right after the clear, even while the field keeps
		// focus; other ids are ignored.
		if (v.getId() == R.id.resetpw_oldpw_clear) {
			activity.oldPwEdit.setText("");
			activity.oldPwClear.setVisibility(View.GONE);
		} else if (v.getId() == R.id.resetpw_newpw_clear) {
			activity.newPwEdit.setText("");
			activity.newPwClear.setVisibility(View.GONE);
		} else if (v.getId() == R.id.resetpw_newpwagain_clear) {
			activity.newPwAgainEdit.setText("");
			activity.newPwAgainClear.setVisibility(View.GONE);
		}
	}
}
