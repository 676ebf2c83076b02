/*
 * Runs on a worker thread to send the text in contentEdit as a suggestion. Empty text sends 65537
 * and returns before any request, which still lets the handler close the progress dialog.
 * Otherwise it builds the request from the uid, stored token, protocol version and URL-encoded
 * text, and logs the URL with the token hidden. A true "state" sends 65538; a false state or any
 * exception sends 65539.
 */
package com.selnevio.xkt.activity.setting;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

final class SubmitFeedbackRunnable implements Runnable {

	// member vars.
	final FeedbackActivity activity;

	// constructor.
	SubmitFeedbackRunnable(final FeedbackActivity act) {
		this.activity = act;
	}

	// callback of run.
	public final void run() {
		final String content = activity.contentEdit.getText().toString();
		// The text is not trimmed, so input of only spaces passes this check and is sent.
		if (content == null || content.equals("")) {
			activity.handler.sendEmptyMessage(65537);
			return;
		}

		final int userId = activity.accountStore.getLoginId();
		final String inputKey = activity.accountStore.getAccountValue(userId,
				"token");
		final String url = "http://www.service-host.example/apiV2/onUserSuggestion.php?uid="
				+ userId
				+ "&token="
				+ inputKey
				+ "&eid="
				+ Constants.protocolVersion
				+ "&suggestion=" + URLEncoder.encode(content);
		Log.d(Constants.prefsName, "提交反馈："
				+ url.replace("&token=" + inputKey, "&token=***"));
		try {
			final JSONObject json = HttpUtils.requestJson(activity, url);
			final boolean flag = json.getBoolean("state");
			if (flag) {
				activity.handler.sendEmptyMessage(65538);
			} else {
				activity.handler.sendEmptyMessage(65539);
			}
		} catch (Exception ex) {
			activity.handler.sendEmptyMessage(65539);
			ex.printStackTrace();
		}
	}

}
