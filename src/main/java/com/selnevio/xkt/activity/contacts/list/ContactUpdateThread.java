/*
 * Fetches contact changes made since the locally stored update time and merges them into the local
 * database on a background thread. The returned "user" array is synced, and admin flags are
 * reapplied from the account's saved info_admin. Then the server's update_time becomes the new
 * local time, so the next call asks only for later changes. A token error retries through the
 * activity's saveTask, using the tokenRetryCount shared with the other threads.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class ContactUpdateThread implements Runnable {
	final MainActivity activity;

	ContactUpdateThread(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			final String localUpdateTime = MainActivity.db.getContactsUpdateTime(MainActivity.loginUid);
			final String strUrl = "http://www.contactsync.example/apiV2/getUpdateListM.php?uid="
					+ MainActivity.loginUid + "&token="
					+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token") + "&update_time="
					+ localUpdateTime + "&eid=" + Constants.protocolVersion;
			Log.d(Constants.prefsName, "获取联系人更新消息");
			final JSONObject json = HttpUtils.requestJson(activity, strUrl);

			// tokenRetryCount lives on the activity, so the first token error starts saveTask and
			// returns. Once the count reaches 2, message 12 is posted instead.
			if (json.has("error")) {
				if (json.getString("error").equals("token错误")) {
					activity.tokenRetryCount++;
					if (activity.tokenRetryCount < 2) {
						new Thread(activity.saveTask).start();
						return;
					}
					activity.uiHandler.sendEmptyMessage(12);
				}
			}

			final String serverUpdateTime = json.getString("update_time");
			if (json.has("user")) {
				final JSONArray array = json.getJSONArray("user");
				// update_time must parse as a long. Otherwise the exception ends the run before
				// the sync, and the stored time is left unchanged.
				final long updatetime = Long.parseLong(serverUpdateTime);
				MainActivity.db.syncContacts(MainActivity.loginUid, array, true, updatetime);

				final String infoAdmin = MainActivity.db.getAccountValue(
						MainActivity.loginUid, "info_admin");

				if (!PhoneStringUtils.isEmpty(infoAdmin))
					MainActivity.db.updateAdminFlags(MainActivity.loginUid,
							new JSONArray(infoAdmin));

				activity.uiHandler.sendEmptyMessage(20);
			}

			// This is written only after a successful sync. If the sync throws, the old time stays
			// and the same changes are requested again.
			MainActivity.db.setContactsUpdateTime(MainActivity.loginUid, serverUpdateTime);
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
