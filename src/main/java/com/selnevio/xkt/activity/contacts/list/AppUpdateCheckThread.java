/*
 * Asks the server on a background thread whether an app update exists for the logged-in account.
 * The request carries the uid, the stored token and the protocol version. A response whose "state"
 * is true stores its fields on the activity and posts message 14 to the UI handler.
 */
package com.selnevio.xkt.activity.contacts.list;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class AppUpdateCheckThread implements Runnable {
	final MainActivity activity;

	AppUpdateCheckThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		final String strUrl = "http://www.contactsync.example/apiV2/onAppUpdateM.php?uid="
				+ MainActivity.loginUid
				+ "&token="
				+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
				+ "&version=0207011&eid=" + Constants.protocolVersion;
		try {
			final JSONObject json = HttpUtils.requestJson(activity, strUrl);
			if (json != null && json.has("state"))
				if (json.getBoolean("state")) {
					// TabSelectionListener reads this flag to show the update dialog when the
					// third tab is selected, and DialogDismissListener clears it.
					activity.pendingFlag = true;
					activity.latestVersionName = json.getString("url");
					activity.updateContent = json.getString("feature");
					activity.uiHandler.sendEmptyMessage(14);
				}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
