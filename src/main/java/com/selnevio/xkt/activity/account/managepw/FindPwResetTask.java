/*
 * Worker for the password reset after validation. It reads both password fields, checks them with
 * checkPasswords, and sends uid, tempToken and the md5Salted new password to the reset endpoint.
 * Server errors are posted as one code with the text in activity.token. On success the same salted
 * value is saved to settingsStore before the success code is posted. Any exception becomes the
 * network-failure code.
 */
package com.selnevio.xkt.activity.account.managepw;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.TextCodec;

final class FindPwResetTask implements Runnable {
	
	final FindPwResetActivity activity;
	
	FindPwResetTask(FindPwResetActivity anchor) {
		this.activity = anchor;
	}
	
	@Override
	public final void run() {

		activity.newPassword = activity.newPasswordInput.getText().toString();
		activity.confirmPassword = activity.confirmInput.getText().toString();
		
		// A false check ends the run without posting anything from this method.
		boolean isLegalInput = activity.checkPasswords(activity.newPassword, activity.confirmPassword);
		
		if (isLegalInput) {
			
			// uid is turned into text by concatenation with an empty string before encoding.
			String url = "http://www.contacts-service.example/apiV2/onUserResetRetrivePwByPhone.php?" +
					"uid=" + URLEncoder.encode(activity.uid + "") + 							// 提交用户id
					"&temp_token=" + URLEncoder.encode(activity.tempToken) +			// 提交临时身份码
					"&pw=" + TextCodec.md5Salted(activity.newPassword) +					// 提交新密码
					"&eid=" + Constants.protocolVersion;

			try {
				JSONObject result = HttpUtils.requestJson(activity, url);

				if (result.has("error")) {
					// The server message goes into token, which the handler displays for the
					// matching code.
					activity.token = result.getString("error");
					activity.handler.sendEmptyMessage(4096 + 6);
				} else {
					// Local storage changes only after the server accepted the reset, and it
					// stores the same salted value that was sent.
					activity.settingsStore.savePassword(
							activity.uid, TextCodec.md5Salted(activity.newPassword));
					activity.handler.sendEmptyMessage(4096 + 8);
				}

			} catch (Exception e) {
				activity.handler.sendEmptyMessage(4096 + 7);
				e.printStackTrace();
			}

		}
	}
}
