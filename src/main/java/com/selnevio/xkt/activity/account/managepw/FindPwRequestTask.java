/*
 * Worker started on a new thread by FindPwSubmitListener for the find-password request. It checks
 * activity.account, sends it to the phone or email retrieval endpoint picked by mode, and parses
 * the JSON reply. It reports the outcome as a code to activity.handler, first writing any data the
 * handler or next screen needs into activity fields.
 */
package com.selnevio.xkt.activity.account.managepw;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class FindPwRequestTask implements Runnable {
	final FindPwActivity activity;
	
	FindPwRequestTask(FindPwActivity anchor) {
		this.activity = anchor;
	}
	
	@Override
	public final void run() {

		// When the check fails, the run ends without posting anything from this method.
		boolean isLegalInput = activity.checkAccount(activity.account);
		
		if (isLegalInput) {
			
			String url = null;
			// The one-argument URLEncoder.encode uses the platform default charset.
			if (activity.mode == 16897) {	// 根据手机重置
				url = "http://www.contacts-service.example/apiV2/onUserRequestRetrivePwByPhone.php?" +
						"phone=" + URLEncoder.encode(activity.account) +		// 提交用户号码
						"&eid=" + Constants.protocolVersion;
			} else if (activity.mode == 16898) {	// 根据邮箱重置
				url = "http://www.contacts-service.example/apiV2/onUserRequestRetrivePwByEmail.php?" +
						"email=" + URLEncoder.encode(activity.account) +		// 提交用户邮箱
						"&eid=" + Constants.protocolVersion;
			}

			try {
				JSONObject result = HttpUtils.requestJson(activity, url);

				if (result.has("error")) {
					// pendingInput is set before sending so the handler's server-error case reads
					// this text.
					activity.pendingInput = result.getString("error");
					activity.handler.sendEmptyMessage(4096 + 4);
				} else {
					if (activity.mode == 16897) {
						// Only the phone flow reads uid from the reply; a missing key throws
						// JSONException, which lands in the catch below.
						activity.uid = result.getInt("uid");
					}
					activity.handler.sendEmptyMessage(4096 + 6);
				}

			} catch (Exception e) {
				// Every exception, JSON parsing and missing keys included, is reported with the
				// same network-failure code.
				activity.handler.sendEmptyMessage(4096 + 5);
				e.printStackTrace();
			}

		}
	}
}
