/*
 * Keeps the two clear icons of FindPwResetActivity tied to focus. When a password field gains
 * focus, its icon shows if the field holds text. When it loses focus, its icon is hidden whatever
 * the text.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class FindPwResetFocusListener implements View.OnFocusChangeListener {
	final FindPwResetActivity activity;
	
	FindPwResetFocusListener(FindPwResetActivity findPwResetActivity) {
		this.activity = findPwResetActivity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		
		if (hasFocus) {
			if (v.getId() == R.id.findpw_reset_newpw) {
				// An empty field on gaining focus leaves the icon's visibility untouched.
				if (!activity.newPasswordInput.getText().toString().equals("")) {
					activity.newPasswordClear.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.findpw_reset_newpwagain) {
				if (!activity.confirmInput.getText().toString().equals("")) {
					activity.confirmClear.setVisibility(View.VISIBLE);
				}
			}
			
		} else {
			// Losing focus hides the icon even when the field still has text.
			if (v.getId() == R.id.findpw_reset_newpw) {
				activity.newPasswordClear.setVisibility(View.GONE);
			} else if (v.getId() == R.id.findpw_reset_newpwagain) {
				activity.confirmClear.setVisibility(View.GONE);
			}
		}
	}
}
