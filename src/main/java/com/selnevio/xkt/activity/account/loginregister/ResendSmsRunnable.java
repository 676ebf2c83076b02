/*
 * Requests a new SMS code on a background thread and reports the outcome as handler messages. Type
 * 65538 calls the password-retrieval endpoint with the URL-encoded phone. Any other type calls the
 * registration resend endpoint with the uid and the stored temporary token.
 */
package com.selnevio.xkt.activity.account.loginregister;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class ResendSmsRunnable implements Runnable {

	final ValidByPhoneActivity activity;

	ResendSmsRunnable(ValidByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// recovery asks for a new code as FindPwActivity asked for the first; registration resends its own
		String postURL = activity.type == 65538 ? "http://www.contacts-service.example/apiV2/onUserRequestRetrivePwByPhone.php?"
				+ "phone=" + URLEncoder.encode(activity.username) + "&eid=" + Constants.protocolVersion
				: "http://www.service.example/apiV2/onUserResendRegByPhone.php?uid="
				+ activity.uid
				+ "&temp_token="
				+ activity.db.getAccountValue(activity.uid, "temp_token")
				+ "&eid="
				+ Constants.protocolVersion;
		try {
			JSONObject responseObject = HttpUtils.requestJson(activity, postURL);
			if (responseObject.has("error")) {
				activity.error = responseObject.getString("error");
				// Only the exact temp_token error text posts 65544. Any other error text, an empty
				// one included, posts 65538.
				if (!PhoneStringUtils.isEmpty(activity.error) && activity.error.equals("temp_token错误")) {
					activity.handler.sendEmptyMessage(65544);
				} else {
					activity.handler.sendEmptyMessage(65538);
				}
			} else {
				// A response with no error key posts 65537.
				activity.handler.sendEmptyMessage(65537);
			}
		} catch (SocketTimeoutException e) {
			// Timeouts and all other exceptions post the same 65539; only the latter prints a
			// stack trace.
			activity.handler.sendEmptyMessage(65539);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(65539);
		}
	}
}
