/*
 * Logs in, on a background thread, an account whose email registration is being validated. It
 * builds a login URL from the activity's uid, its stored temporary token and the client id, then
 * fetches JSON. On success it stores the account, the group update time and any admin list, then
 * calls toMain. A response with an error key, or any exception, instead calls setVerified and
 * sends message 1 to the activity's handler. The progress dialog is dismissed in every path.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.UiUtils;

final class EmailLoginRunnable implements Runnable {

	final RegisterByEmailValidActivity activity;

	EmailLoginRunnable(RegisterByEmailValidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String postURL = "http://www.service.example/apiV2/onUserLoginByEmail.php?uid="
				+ activity.uid
				+ "&temp_token="
				+ activity.db.getAccountValue(activity.uid, "temp_token")
				+ "&eid="
				+ Constants.protocolVersion + "&platform="
				+ Constants.pageSize + "&version=0207011&cid="
				+ activity.db.getConfigValue(Constants.clientIdKey);
		// the temporary token is masked before logging
		Log.d(Constants.prefsName, "邮箱注册后登陆："
				+ postURL.replaceAll("temp_token=[^&]*", "temp_token=***"));
		try {
			JSONObject responseObject = HttpUtils.requestJson(activity, postURL);
			// A response with an error key gets the same fallback as a failed request and is not
			// parsed further.
			if (responseObject.has("error")) {
				RegisterByEmailValidActivity.setVerified(activity);
				activity.handler.sendEmptyMessage(1);
			} else {
				activity.db.saveAccountInfo(responseObject);
				JSONObject groupObject = responseObject.getJSONObject("group");
				int uid = responseObject.getJSONObject("user").getInt("uid");
				// getJSONObject and getInt throw if group or user is missing, which lands in the
				// catch below.
				activity.db.setUpdateTime(uid, groupObject.getString("update_time"));
				if (groupObject.has("groupadmin_list")) {
					JSONArray groupadmin_list = groupObject.getJSONArray("groupadmin_list");
					activity.db.updateAccountInfo(uid, "info_admin", groupadmin_list.toString());
					activity.db.updateAdminFlags(uid, groupadmin_list);
				}
				activity.db.dumpPersonalTable();
				// Set before toMain so the flag is already in place when the next screen starts.
				Constants.isFirstRun = true;
				RegisterByEmailValidActivity.toMain(activity);
			}
		} catch (Exception e) {
			RegisterByEmailValidActivity.setVerified(activity);
			activity.handler.sendEmptyMessage(1);
			e.printStackTrace();
		} finally {
			UiUtils.dismissDialog(activity.progressDialog);
		}
	}
}
