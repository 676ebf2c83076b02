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
		final String password = activity.passwordEdit.getText().toString()
				.trim();
		if (activity.isPasswordValid(password)) {
			String strUrl = "http://www.contactsync.example/apiV2/onUserIntPw.php?uid="
					+ MainActivity.uid
					+ "&token="
					+ MainActivity.db.getString(MainActivity.uid, "token")
					+ "&pw="
					+ TextCodec.encode(password)
					+ "&eid="
					+ Constants.protocolVersion;
			Log.d(Constants.prefsName, "设置密码");
			try {
				JSONObject json = HttpUtils.requestJson(activity, strUrl);
				if (json.has("token")) {
					MainActivity.db
							.setToken(MainActivity.uid,
									json.getString("token"));
					MainActivity.db
							.setPassword(MainActivity.uid, password);
					MainActivity.db.saveAccount();
					MainActivity.db.reloadAccount();
					activity.handler.sendEmptyMessage(19);
				} else {
					activity.passwordError = json.getString("error");
					activity.handler.sendEmptyMessage(17);
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(18);
				e.printStackTrace();
			}
		}
	}
}
