/*
 * Reacts to action bar tab changes by refreshing the options menu, setting a per-tab home icon and
 * moving the pager to the chosen page. On the first tab, when needsRelogin is set, it resets the
 * last open group to -1 and shows the group dialog. On the third tab it shows the update dialog
 * when AppUpdateCheckThread has raised pendingFlag. Reselect and unselect events do nothing.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

final class TabSelectionListener implements ActionBar.TabListener {
	final MainActivity activity;

	TabSelectionListener(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onTabReselected(
			final ActionBar.Tab tab,
			final FragmentTransaction transaction) {
	}

	@Override
	public final void onTabSelected(final ActionBar.Tab tab,
			final FragmentTransaction transaction) {
		activity.invalidateOptionsMenu();
		switch (tab.getPosition()) {
		case 0:
			if (MainActivity.needsRelogin) {
				MainActivity.db.setLastOpenGroup(MainActivity.loginUid, -1);
				activity.showLeftGroupDialog();
			}
			if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_org_open))
				activity.getSupportActionBar().setIcon(R.drawable.icon_org_open);
			break;
		case 1:
			if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_tab_msg))
				activity.getSupportActionBar().setIcon(R.drawable.icon_tab_msg);
			break;
		case 2:
			if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_tab_personal_center))
				activity.getSupportActionBar().setIcon(
						R.drawable.icon_tab_personal_center);
			if (activity.pendingFlag)
				MainActivity.showUpdateDialog(activity);
			break;
		default:
			break;
		}

		// The page switch is skipped while the pager is null, but the icon and dialog steps above
		// still run.
		if (activity.pager != null)
			activity.pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public final void onTabUnselected(
			final ActionBar.Tab tab,
			final FragmentTransaction transaction) {
	}
}
