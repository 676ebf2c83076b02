/*
 * Fetches public group field changes made since the stored public-fields update time and saves
 * them locally. A pgfield array in the answer goes to savePhoneGroupFields, and the answer's
 * integer update_time then becomes the stored time, so the next run asks only for later changes. A
 * token error starts clearTask while the shared tokenRetryCount stays below 2, and posts message
 * 12 once it reaches 2. Exceptions are logged by kind and otherwise ignored.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class UpdatePublicContactsThread implements Runnable {
	final MainActivity activity;

	UpdatePublicContactsThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			final int updatetime = MainActivity.db
					.getPublicFieldsUpdateTime(MainActivity.loginUid);
			final String strUrl = "http://www.contactsync.example/apiV2/getUpdatePGFieldList.php?uid="
					+ MainActivity.loginUid
					+ "&token="
					+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
					+ "&update_time="
					+ updatetime
					+ "&eid="
					+ Constants.protocolVersion;
			final JSONObject json = HttpUtils
					.requestJson(activity, strUrl);
			if (json.has("error")) {
				if (json.getString("error").equals("token错误")) {
					activity.tokenRetryCount++;
					if (activity.tokenRetryCount < 2) {
						new Thread(activity.clearTask).start();
						return;
					}
					activity.uiHandler.sendEmptyMessage(12);
				}
			}

			if (json.has("pgfield")) {
				final JSONArray array = json
						.getJSONArray("pgfield");
				MainActivity.db.savePhoneGroupFields(MainActivity.loginUid, array);
			}

			// If update_time is missing, getInt throws and the stored time stays as it was, so the
			// same changes are requested again next time.
			final int serverUpdateTime = json.getInt("update_time");
			MainActivity.db.setPublicFieldsUpdateTime(MainActivity.loginUid, serverUpdateTime);

		} catch (final IOException e) {
			e.printStackTrace();
			Log.d(Constants.prefsName,
					"MainActivity -- UpdatePublicContactsThread: IOException");
		} catch (final JSONException e) {
			e.printStackTrace();
			Log.d(Constants.prefsName,
					"MainActivity -- UpdatePublicContactsThread: JSONException");
		} catch (final Exception e) {
			e.printStackTrace();
			Log.d(Constants.prefsName,
					"MainActivity -- UpdatePublicContactsThread: Exception");
		}
	}
}
