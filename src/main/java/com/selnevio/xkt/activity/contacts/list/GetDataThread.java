/*
 * Downloads the contact list for the logged-in account, stores it and rebuilds the shown contacts
 * for the selected group, reporting the outcome to the UI handler. While isFirstRun is set it asks
 * for every group's list; otherwise it asks only for the selected group's. If
 * Constants.isSignupOpen is set once the list is saved, the flag is reset and handled like a token
 * error: cacheTask is retried while the shared retry count stays below 2. Success posts message 4;
 * a connect timeout, I/O error or any other failure posts message 5.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class GetDataThread implements Runnable {
	final MainActivity activity;

	GetDataThread(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			String strUrl = "";
			if (Constants.isFirstRun)
				strUrl = "http://www.contactsync.example/apiV2/getGroupListM.php?uid="
						+ MainActivity.loginUid
						+ "&token="
						+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
						+ "&eid="
						+ Constants.protocolVersion + "&ut_flag=1";
			else
				strUrl = "http://www.contactsync.example/apiV2/getGroupListSingleM.php?uid="
						+ MainActivity.loginUid
						+ "&token="
						+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
						+ "&gid="
						+ MainActivity.groupSelection.getSelectedGroupId()
						+ "&eid="
						+ Constants.protocolVersion
						+ "&ut_flag=1";

			Log.d(Constants.prefsName, "获取所有联系人列表");
			MainActivity.db.saveContactList(MainActivity.loginUid, HttpUtils.requestUsers(
					activity, strUrl, MainActivity.loginUid));

			if (Constants.isSignupOpen) {
				Constants.isSignupOpen = false;
				Log.d(Constants.testPrefsName, "GetDataThread -- token错误.");
				activity.tokenRetryCount++;
				if (activity.tokenRetryCount < 2) {
					new Thread(activity.cacheTask).start();
					return;
				}
				activity.uiHandler.sendEmptyMessage(12);
				return;
			}

			final String infoAdmin = MainActivity.db.getAccountValue(MainActivity.loginUid, "info_admin");
			if (!PhoneStringUtils.isEmpty(infoAdmin))
				MainActivity.db.updateAdminFlags(MainActivity.loginUid, new JSONArray(infoAdmin));

			// Admins and contacts are read after the admin flags are updated, so the rebuilt list
			// reflects the new flags.
			MainActivity.reloadTagContacts(activity, MainActivity.db.getGroupAdmins(MainActivity.loginUid, MainActivity.groupSelection.getSelectedGroupId()),
					MainActivity.db.getContactByUid(MainActivity.loginUid, MainActivity.groupSelection.getSelectedGroupId()));

			// Only later runs chain into saveTask. Clearing isFirstRun afterwards makes the next
			// call fetch a single group.
			if (!Constants.isFirstRun)
				new Thread(activity.saveTask).start();

			Constants.isFirstRun = false;
			activity.uiHandler.sendEmptyMessage(4);
		} catch (final ConnectTimeoutException e) {
			activity.uiHandler.sendEmptyMessage(5);
		} catch (final IOException e) {
			// An I/O failure waits 15 seconds before posting message 5, while a connect timeout
			// posts it at once.
			Log.d(Constants.prefsName, "GetData: IOException.");
			try {
				Thread.sleep(15000);
			} catch (final InterruptedException e1) {
				e1.printStackTrace();
			}
			activity.uiHandler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (final Exception e) {
			Log.d(Constants.prefsName, "GetData: Exception.");
			e.printStackTrace();
			activity.uiHandler.sendEmptyMessage(5);
		}
	}
}
