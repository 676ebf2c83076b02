package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class GetDataThread implements Runnable {
	final MainActivity activity;

	GetDataThread(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			String strUrl = "";
			if (Constants.isFirstRun)
				strUrl = "http://www.contactsync.example/apiV2/getGroupListM.php?uid="
						+ MainActivity.uid
						+ "&token="
						+ MainActivity.db.getString(MainActivity.uid, "token")
						+ "&eid="
						+ Constants.protocolVersion + "&ut_flag=1";
			else
				strUrl = "http://www.contactsync.example/apiV2/getGroupListSingleM.php?uid="
						+ MainActivity.uid
						+ "&token="
						+ MainActivity.db.getString(MainActivity.uid, "token")
						+ "&gid="
						+ MainActivity.currentGroup.getGid()
						+ "&eid="
						+ Constants.protocolVersion
						+ "&ut_flag=1";

			Log.d(Constants.prefsName, "获取所有联系人列表");
			MainActivity.db.saveUsers(MainActivity.uid, HttpUtils.requestUsers(
					activity, strUrl, MainActivity.uid));

			if (Constants.isSignupOpen) {
				Constants.isSignupOpen = false;
				Log.d(Constants.testPrefsName, "GetDataThread -- token错误.");
				activity.tokenRetryCount++;
				if (activity.tokenRetryCount < 2) {
					new Thread(activity.getDataRunnable).start();
					return;
				}
				activity.handler.sendEmptyMessage(12);
			}

			final String infoAdmin = MainActivity.db.getString(MainActivity.uid, "info_admin");
			if (!PhoneStringUtils.isEmpty(infoAdmin))
				MainActivity.db.saveGroupAdmins(MainActivity.uid, new JSONArray(infoAdmin));

			activity.updateGroupHeader(MainActivity.db.getGroupTitle(MainActivity.uid, MainActivity.currentGroup.getGid()),
					MainActivity.db.getGroupSubtitle(MainActivity.uid, MainActivity.currentGroup.getGid()));

			if (!Constants.isFirstRun)
				new Thread(activity.updateContactsRunnable).start();

			Constants.isFirstRun = false;
			activity.handler.sendEmptyMessage(4);
		} catch (final ConnectTimeoutException e) {
			activity.handler.sendEmptyMessage(5);
		} catch (final IOException e) {
			Log.d(Constants.prefsName, "GetData: IOException.");
			try {
				Thread.sleep(15000);
			} catch (final InterruptedException e1) {
				e1.printStackTrace();
			}
			activity.handler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (final Exception e) {
			Log.d(Constants.prefsName, "GetData: Exception.");
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		}
	}
}
