/*
 * Runs on a worker thread to ask the server to create a group from the email saved in savedEmail.
 * It builds the request from the stored token, the URL-encoded email and the protocol version, and
 * logs the URL with the token hidden. The reply then becomes a handler code: 261 when "state" is
 * true, 260 when it is false, and 259 when any exception occurs.
 */
package com.selnevio.xkt.activity.setting;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

final class SubmitEmailRunnable implements Runnable {

	// member vars.
	final CreateGroupSendEmailActivity activity;

	// constructor.
	SubmitEmailRunnable(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	// callback of run.
	public final void run() {
		final String tokenString = activity.accountStore.getAccountValue(
				activity.userId, "token");
		final String url = "http://www.service-host.example/apiV2/onUserRequestCreateGroupByEmail.php?uid="
				+ activity.userId
				+ "&token="
				+ tokenString
				+ "&email="
				+ URLEncoder.encode(activity.savedEmail)
				+ "&eid="
				+ Constants.protocolVersion;
		Log.d(Constants.prefsName, "CreateGroupSendEmailActivity -- SubmitEmailThread  url="
				+ url.replace("&token=" + tokenString, "&token=***"));
		JSONObject jsonObject;
		try {
			jsonObject = HttpUtils.requestJson(activity, url);
			// A reply without "state" makes getBoolean throw, so it is reported as 259, the same
			// as a network failure.
			if (jsonObject.getBoolean("state")) {
				activity.handler.sendEmptyMessage(261);
			} else {
				if (jsonObject.has("error")) {
					// The error text is stored before the message is sent, so the handler reads it
					// when it builds its failure text.
					activity.recipientEmail = jsonObject.getString("error");
				}
				activity.handler.sendEmptyMessage(260);
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(259);
		}
	}

}
