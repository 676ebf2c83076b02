/*
 * Sets a new password for the logged-in account on a background thread, from the activity's
 * password field. The trimmed input must pass MainActivity.checkPassword, and the request carries
 * it encoded by TextCodec.md5Salted. A response with a token stores that token and the trimmed
 * password locally and posts message 19. A response without one stores its error text in
 * passwordError and posts message 17, and an exception posts message 18.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.TextCodec;

final class SetPasswordThread implements Runnable {
	final MainActivity activity;

	SetPasswordThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		final String password = activity.newPasswordField.getText().toString()
				.trim();
		if (MainActivity.checkPassword(activity, password)) {
			String strUrl = "http://www.contactsync.example/apiV2/onUserIntPw.php?uid="
					+ MainActivity.loginUid
					+ "&token="
					+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token")
					+ "&pw="
					+ TextCodec.md5Salted(password)
					+ "&eid="
					+ Constants.protocolVersion;
			Log.d(Constants.prefsName, "设置密码");
			try {
				JSONObject json = HttpUtils.requestJson(activity, strUrl);
				if (json.has("token")) {
					MainActivity.db
							.setToken(MainActivity.loginUid,
									json.getString("token"));
					MainActivity.db
							.setPassword(MainActivity.loginUid, password);
					MainActivity.db.dumpPersonalTable();
					MainActivity.db.dumpPersonalTable();
					activity.uiHandler.sendEmptyMessage(19);
				} else {
					activity.passwordError = json.getString("error");
					activity.uiHandler.sendEmptyMessage(17);
				}
			} catch (Exception e) {
				activity.uiHandler.sendEmptyMessage(18);
				e.printStackTrace();
			}
		}
	}
}
