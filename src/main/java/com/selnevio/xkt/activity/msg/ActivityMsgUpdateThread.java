/*
 * Asks the server for changes to the current activity message since its stored update time and
 * applies them. A deletion flag posts code 5. New detail data is saved and reloaded into
 * activityInfo, and a returned name updates the recent signup unless needsRefresh is set. Code 4
 * is posted only if either of those changed something; exceptions are printed and nothing is
 * posted.
 */
package com.selnevio.xkt.activity.msg;

import android.util.Log;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.model.ActivityMessage;

final class ActivityMsgUpdateThread implements Runnable {
	final ActivityMsgDetailActivity activity;

	ActivityMsgUpdateThread(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void run() {
		//更新基本消息
		try {
			boolean dataUpdate = false;
			// Every write and post below runs only while activity.x still equals this captured
			// value, so a result arriving after it changed is dropped.
			int localTag = activity.x;
			String strURIPart = "http://www.app.example/apiV2/getUserMessageDetail.php?" +
					"uid=" + activity.userId + "&token=" + activity.token + "&mid=" + activity.activityInfo.getMessageId() + "&gid=" + activity.activityInfo.getGroupId() +
					"&update_time=" + activity.activityInfo.getUpdateTime() + "&eid=" + Constants.protocolVersion;
			Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- updateMsgThread  url=" + strURIPart.replaceAll("token=[^&]*", "token=***"));
			JSONObject objJson = HttpUtils.requestJson(activity, strURIPart);
			if (objJson.getBoolean("state")) {
				if (objJson.has("delete_flag") && objJson.getInt("delete_flag") == 1) {
					if (localTag == activity.x) {
						activity.handler.sendEmptyMessage(5);
					}
				} else {
					if (objJson.has("update")) {
						if (localTag == activity.x) {
							activity.database.saveUserUpdate(activity.userId ,objJson.getJSONObject("update"));
							// activityInfo is rebuilt from the database after saving, so the name
							// step below writes into the fresh object.
							activity.activityInfo = new ActivityMessage(activity.activityInfo.getRecordId(), activity.database);
							dataUpdate = true;
						}
					}
					// The needsRefresh check keeps this fetch's name from replacing one just set
					// by a signup toggle.
					if (objJson.has("name") && !activity.needsRefresh) {
						if (localTag == activity.x) {
							activity.database.updateActivitySignup(activity.activityInfo.getRecordId(), "recent_signup", objJson.getString("name"));
							activity.activityInfo.setRecentSignup(objJson.getString("name"));
							dataUpdate = true;
						}
					}
					if (dataUpdate) {
						if (localTag == activity.x) {
							activity.handler.sendEmptyMessage(4);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
