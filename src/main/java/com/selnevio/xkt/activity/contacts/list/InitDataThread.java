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
			final String token = MainActivity.db.getString(MainActivity.uid, "token");
			final String tempToken = MainActivity.db.getString(MainActivity.uid, "temp_token");

			if (MainActivity.db.getFlag(MainActivity.uid, "hasgrouplist") == 0
					&& !PhoneStringUtils.isEmpty(tempToken))
				new Thread(activity.updateGroupsRunnable).start();
			else
				ContactsListLoader.syncGroupList(activity, MainActivity.uid, token);

			if (MainActivity.db.getFlag(MainActivity.uid, "haspgrouplist") != 0)
				ContactsListLoader.syncPublicGroupList(activity, MainActivity.uid, token);

			Constants.isFirstRun = true;
			activity.handler.sendEmptyMessage(2);
		} catch (final Exception e) {
			activity.handler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
}
