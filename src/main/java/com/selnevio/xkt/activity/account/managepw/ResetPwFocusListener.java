/*
 * Ties each of ResetPwActivity's three clear icons to its field's focus. On gaining focus the
 * matching icon is shown if the field has text. On losing focus it is hidden regardless of
 * content. One instance can serve all three fields because it branches on the view id.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class ResetPwFocusListener implements View.OnFocusChangeListener {
	final ResetPwActivity activity;
	
	ResetPwFocusListener(ResetPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		
		if (hasFocus) {
			if (v.getId() == R.id.resetpw_oldpw) {
				// An empty field on gaining focus leaves the icon's current visibility as it is.
				if (!activity.oldPwEdit.getText().toString().equals("")) {
					activity.oldPwClear.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.resetpw_newpw) {
				if (!activity.newPwEdit.getText().toString().equals("")) {
					activity.newPwClear.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.resetpw_newpwagain) {
				if (!activity.newPwAgainEdit.getText().toString().equals("")) {
					activity.newPwAgainClear.setVisibility(View.VISIBLE);
				}
			}
			
		} else {
			// Losing focus hides the icon even if text remains, so at most the focused field shows
			// one.
			if (v.getId() == R.id.resetpw_oldpw) {
				activity.oldPwClear.setVisibility(View.GONE);
			} else if (v.getId() == R.id.resetpw_newpw) {
				activity.newPwClear.setVisibility(View.GONE);
			} else if (v.getId() == R.id.resetpw_newpwagain) {
				activity.newPwAgainClear.setVisibility(View.GONE);
			}
		}
	}
}
