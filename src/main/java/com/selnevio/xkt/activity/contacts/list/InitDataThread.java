/*
 * Prepares group lists at startup on a background thread. With no stored group list but a
 * temporary token, it starts checkTask; otherwise it syncs the group list directly with the
 * account token. It also syncs the public group list when the account has one. It then sets
 * isFirstRun so GetDataThread fetches every group, and posts message 2; any failure posts message
 * 1.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.PhoneStringUtils;

final class InitDataThread implements Runnable {
	final MainActivity activity;

	InitDataThread(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			final String token = MainActivity.db.getAccountValue(MainActivity.loginUid, "token");
			final String tempToken = MainActivity.db.getAccountValue(MainActivity.loginUid, "temp_token");

			if (MainActivity.db.getAccountInt(MainActivity.loginUid, "hasgrouplist") == 0
					&& !PhoneStringUtils.isEmpty(tempToken))
				new Thread(activity.checkTask).start();
			else
				ContactsListLoader.syncGroupList(activity, MainActivity.loginUid, token);

			if (MainActivity.db.getAccountInt(MainActivity.loginUid, "haspgrouplist") != 0)
				ContactsListLoader.syncPublicGroupList(activity, MainActivity.loginUid, token);

			Constants.isFirstRun = true;
			activity.uiHandler.sendEmptyMessage(2);
		} catch (final Exception e) {
			activity.uiHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
}
