/*
 * Background task for the news list that follows the same two steps as the activity message fetch.
 * It fetches the user's messages into the local database, then acknowledges every id the database
 * reports as unreported. The acknowledgement runs in finally, so it is attempted even if the fetch
 * fails. markReported runs only when the acknowledgement state is true, and the list is then sent
 * code 1.
 */
package com.selnevio.xkt.activity.msg;

import android.util.Log;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class NewsMsgFetchThread implements Runnable {
	final NewsMsgListActivity activity;

	NewsMsgFetchThread(NewsMsgListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void run() {
		// 获取用户消息
		try {
			String strURIPart = "http://www.app.example/apiV2/getUserMessage.php?" + "uid="
			+ activity.userId + "&token=" + activity.database.getAccountValue(activity.userId, "token") + "&eid=" + Constants.protocolVersion;
			Log.d(Constants.prefsName, "PeopleListActivity -- 开始获取未读消息:" + strURIPart.replaceAll("token=[^&]*", "token=***"));
			JSONObject objJson = HttpUtils.requestJson(activity, strURIPart);
			// A false state or a missing message array stores nothing; an exception is logged and
			// the acknowledgement still runs.
			if (objJson.getBoolean("state")) {
				if (objJson.has("message")) {
					JSONArray array = objJson.getJSONArray("message");
					activity.database.saveActivities(activity.userId, array);
				}
			}
		} catch (Exception ex) {
			Log.d(Constants.prefsName, "PeopleListActivity -- GetUserMessageThread Exception ");
			ex.printStackTrace();
		} finally {

			// 发送响应
			List<Integer> ackIds = activity.database.getUnreportedMids(activity.userId);
			int size = ackIds.size();
			if (size > 0) {
				String ids = "";
				for (int i = 0; i < size; i++) {
					// Builds repeated mid[] parameters with encoded brackets, e.g. ids 3 and 4
					// give &mid%5B%5D=3&mid%5B%5D=4.
					ids += "&mid" + URLEncoder.encode("[]") + "=" + ackIds.get(i);
				}
				String message = "http://www.app.example/apiV2/onUserAckMessage.php?uid=" + activity.userId
				+ "&token=" + activity.database.getAccountValue(activity.userId, "token") + "&eid=" + Constants.protocolVersion + ids;
				Log.d(Constants.prefsName, "PeopleListActivity -- onUserAckMsg  url=" + message.replaceAll("token=[^&]*", "token=***"));
				try {
					JSONObject obj = HttpUtils.requestJson(this.activity, message);
					if (obj.getBoolean("state")) {
						activity.database.markReported(activity.userId, ackIds);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Posted after both steps even when they fail.
			activity.handler.sendEmptyMessage(1);
		}
	}
}
