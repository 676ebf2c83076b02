/*
 * Switches the register form when an action bar tab is selected. Tab 0 shows the phone form and
 * tab 1 the email form, each skipped when accountType already names that form. Reselecting or
 * unselecting a tab does nothing.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.selnevio.constants.Constants;

final class RegisterTabListener implements TabListener {

	final RegisterActivity activity;

	RegisterTabListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		switch (tab.getPosition()) {
		case 0:
			// Only a change of tab away from the current accountType shows the other form.
			if (activity.accountType != Constants.codeUpdate) {
				activity.showPhoneForm();
			}
			break;
		case 1:
			if (activity.accountType != Constants.codeNews) {
				activity.showEmailForm();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}
}
