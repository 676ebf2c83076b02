/*
 * Runs off the UI thread to replay pending profile updates: it reads log rows of type 1 for the
 * activity's group id, fetches each stored URL as JSON and, when 'state' is true, saves the
 * returned 'user' array, marks that log row done by its updatetime and calls dumpLogTable.
 */
package com.selnevio.xkt.activity.personal.info;

import android.database.Cursor;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import org.json.JSONObject;

final class InfoUpdateRunnable implements Runnable {
	final PersonalInfoActivity activity;

	InfoUpdateRunnable(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Cursor cursor = activity.database.getLogs(activity.currentGroupId, 1);
		while (cursor.moveToNext()) {
			long updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
			String url = cursor.getString(cursor.getColumnIndex("content"));
			Log.d(Constants.prefsName, "PersonalInfoActivity -- updateInfoThread 修改我的资料 url=" + url);
			// A failure on one row is printed and the loop moves on to the next row, so one bad
			// request does not stop the rest.
			try {
				JSONObject json = HttpUtils.requestJson(activity, url);
				if (json != null && json.has("state")) {
					boolean state = json.getBoolean("state");
					if (state) {
						activity.database.syncContacts(activity.currentGroupId, json.getJSONArray("user"), false, 0L);
						activity.database.deleteLog(activity.currentGroupId, 1, updatetime);
						activity.database.dumpLogTable();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}
}
