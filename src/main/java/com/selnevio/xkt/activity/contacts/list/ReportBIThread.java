/*
 * Uploads the locally recorded recent visits for the logged-in account and deletes them once the
 * server accepts them. Each cursor row becomes a JSON object with gid, type, value and time. The
 * array is URL-encoded as UTF-8 into bi_list, and a response whose state is true triggers
 * removeRecentVisit. Nothing is sent when there are no rows, and any failure is only logged, so
 * the records stay for a later run.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.database.Cursor;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class ReportBIThread implements Runnable {
	final MainActivity activity;

	ReportBIThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			final Cursor cursor = MainActivity.db
					.getRecentVisits(MainActivity.loginUid);
			final JSONArray array = new JSONArray();
			int cc = 0;

			Log.d("ContactSync", "数据库查询到bi记录为：" + cursor);
			// The cursor is closed in finally, so a failing row does not leave it open. The row
			// count then decides whether any request is made.
			try {
			while (cursor.moveToNext()) {
				cc++;
				final JSONObject object = new JSONObject();
				object.put("gid",
						cursor.getInt(cursor.getColumnIndex("gid")));
				object.put("type",
						cursor.getInt(cursor.getColumnIndex("type")));
				object.put("value",
						cursor.getString(cursor.getColumnIndex("value")));
				object.put("time",
						cursor.getInt(cursor.getColumnIndex("time")));
				array.put(object);
				Log.d("ContactSync",
						"gid="
								+ cursor.getInt(cursor.getColumnIndex("gid"))
								+ "  type="
								+ cursor.getInt(cursor.getColumnIndex("type"))
								+ "  value="
								+ cursor.getString(cursor
										.getColumnIndex("value")));
			}
			} finally {
				cursor.close();
			}

			Log.d("ContactSync", "已加载BI的数据记录为：" + cc);
			if (cc > 0) {
				final String biValue = array.toString();
				final String strUrl = "http://www.contactsync.example/apiV2/onUserUploadBI.php?uid="
						+ MainActivity.loginUid
						+ "&token="
						+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
						+ "&bi_list="
						+ URLEncoder.encode(biValue, "utf-8");
				Log.d(Constants.prefsName, "MainActivity -- ReportBIThread");
				final JSONObject json = HttpUtils
						.requestJson(activity, strUrl);

				if (json != null && json.has("state") && json.getBoolean("state")) {
					Log.d(Constants.prefsName,
							"MainActivity -- ReportBIThread BI汇报成功！");

					MainActivity.db
							.removeRecentVisit(MainActivity.loginUid);
				}
			}
		} catch (final Exception e) {
			Log.d(Constants.prefsName, "MainActivity -- ReportBIThread exception.");
			e.printStackTrace();
		}
	}
}
