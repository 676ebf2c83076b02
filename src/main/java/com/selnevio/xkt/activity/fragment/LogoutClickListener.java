/*
 * Logs the user out locally when the logout text is tapped. It clears the stored login id and
 * first-run flags and empties the personal table. It then opens the login screen, prefilled with a
 * username when an account cursor comes back, finishes the host activity and notifies the server
 * on a background thread.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.selnevio.xkt.activity.account.loginregister.LoginActivity;

final class LogoutClickListener implements
		View.OnClickListener {
	final SettingFragment fragment;

	LogoutClickListener(SettingFragment settingfragment) {
		super();
		fragment = settingfragment;
	}

	public final void onClick(View view) {
		// 注销成功后，则直接进入登录注册页面
		Toast.makeText(fragment.getActivity(), "注销成功！", Toast.LENGTH_SHORT)
				.show();
		fragment.dataStore.saveLoginId(-1);
		fragment.dataStore.clearFirstLogin();
		fragment.dataStore.setConfigValue("first_open", "0");
		Intent intent = new Intent(fragment.getActivity(),
				LoginActivity.class);

		fragment.dataStore.dumpPersonalTable();
		Cursor cursor = fragment.dataStore.getAccounts();
		
		// A null cursor just leaves the login form without a username.
		if (cursor != null) {
			intent.putExtra("username",
					cursor.getString(cursor
							.getColumnIndex("username")));
			cursor.close();
		}
		fragment.startActivity(intent);
		fragment.getActivity().finish();
		(new Thread(fragment.logoutTask)).start();
	}
}
