/*
 * Toggles the user's sign-up for the current activity message on the server. On success it writes
 * the new flag and the returned recent-signup name to both the database and the in-memory
 * activityInfo, then notifies the handler. Because attend is the opposite of the current flag, one
 * method handles both signing up and cancelling. A false state or any exception posts code 3.
 */
package com.selnevio.xkt.activity.msg;

import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class ActivityMsgSignupThread implements Runnable {
	final ActivityMsgDetailActivity activity;

	ActivityMsgSignupThread(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void run() {
		try {
			boolean isSignedUp = activity.activityInfo.isSignedUp();
			// Example: already signed up gives attend 0, a cancellation; not signed up gives
			// attend 1.
			int attend = (isSignedUp ? 0 : 1);
			String remark = activity.activityInfo.getRemark();
			String strURIPart = "http://www.app.example/apiV2/onUserReplyMessage.php?"
					+ "uid=" + activity.userId + "&token=" + activity.token + "&mid=" + activity.activityInfo.getMessageId() + "&gid=" + activity.activityInfo.getGroupId() + "&attend=" + attend
					+ "&eid=" + Constants.protocolVersion  +"&ps=" + URLEncoder.encode(String.valueOf(remark), "UTF-8");
			Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- Signup  url=" + strURIPart.replaceAll("token=[^&]*", "token=***"));
			JSONObject objJson = HttpUtils.requestJson(activity, strURIPart);
			boolean result = objJson.getBoolean("state");
			if (result) {
				// Called before the local writes; ActivityMsgUpdateThread skips its own name
				// update while activity.needsRefresh is set.
				activity.markNeedsRefresh();
				//保存最新数据
				activity.database.setSignupFlag(activity.activityInfo.getRecordId(), "flag_signup", (isSignedUp ? 0 :1));
				activity.activityInfo.setSignedUp(!isSignedUp);

				if(objJson.has("name")) {
					activity.database.updateActivitySignup(activity.activityInfo.getRecordId(), "recent_signup", objJson.getString("name"));
					activity.activityInfo.setRecentSignup(objJson.getString("name"));
				} else {
					activity.database.updateActivitySignup(activity.activityInfo.getRecordId(), "recent_signup", "");
					activity.activityInfo.setRecentSignup("");
				}

				// Code 2 follows a cancellation and 1 a new signup, chosen from the flag read
				// before the toggle.
				activity.handler.sendEmptyMessage(isSignedUp ? 2 : 1);
			} else {
				Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- Signup fail. Error:" + objJson.getString("error"));
				activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- Signup  Exception.");
			activity.handler.sendEmptyMessage(3);
		}
	}
}
