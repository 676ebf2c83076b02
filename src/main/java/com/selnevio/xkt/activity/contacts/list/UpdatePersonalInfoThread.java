/*
 * Replays queued profile changes: each log row of type 4 for the logged-in account holds a full
 * request URL in content, which is sent as is. A row is deleted by its updatetime only when the
 * server answers with state true. Failed rows stay for a later run, and one failure does not stop
 * the remaining rows.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class UpdatePersonalInfoThread implements Runnable {
	final MainActivity activity;

	UpdatePersonalInfoThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		final Cursor cursor = MainActivity.db
				.getLogs(MainActivity.loginUid,
						4);
		while (cursor.moveToNext()) {
			final long updatetime = cursor.getInt(cursor
					.getColumnIndex("updatetime"));
			final String strUrl = cursor.getString(cursor
					.getColumnIndex("content"));
			Log.d(Constants.prefsName,
					"PersonalInfoActivity -- updateInfoThread 修改我的资料 url="
							+ strUrl);
			try {
				final JSONObject json = HttpUtils
						.requestJson(activity, strUrl);
				if (json != null && json.has("state") && json.getBoolean("state")) {
					MainActivity.db.deleteLog(
							MainActivity.loginUid, 4,
							updatetime);
					MainActivity.db
							.dumpLogTable();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}
}
