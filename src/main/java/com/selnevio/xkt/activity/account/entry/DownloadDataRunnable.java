/*
 * Background job for WelcomeActivity that, for entryType 1282, fetches the group list for the
 * current check code and imports it into settingsDb. It then syncs group data, picks nextActivity
 * and moves to the next screen. The move happens at once only when progressDialog is set;
 * otherwise it waits five seconds and checks once more. Any exception raises guideCount and reruns
 * activity.loadRunnable on a new thread until the count passes 3, after which it falls back to
 * DesktopActivity.
 */
package com.selnevio.xkt.activity.account.entry;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

final class DownloadDataRunnable implements Runnable {

	final WelcomeActivity activity;

	DownloadDataRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Any other entryType skips the download and goes straight to the screen hand-off
			// below.
			if (activity.entryType == 1282) {
				Log.d(Constants.prefsName, "DownloadDataThread -- 通过读取check_code进入");
				String urlString = "https://www.directory.example/apiV2/getGroupsListByCc.php?check_code="
						+ URLEncoder.encode(Constants.currentUser)
						+ "&eid="
						+ Constants.protocolVersion
						+ "&platform="
						+ URLEncoder.encode(Constants.pageSize + "")
						+ "&version="
						+ URLEncoder.encode("0207011")
						+ "&cid="
						+ activity.settingsDb
								.getConfigValue(Constants.clientIdKey);

				JSONObject groupListJson = HttpUtils.requestJson(activity,
						urlString);
				// A "group" key marks success; an "error" key, or neither key, sends the user to
				// DesktopActivity.
				if (groupListJson.has("group")) {
					activity.settingsDb.saveAccountInfo(groupListJson);
					JSONObject groupJson = groupListJson
							.getJSONObject("group");
					if (groupJson.has("group_list")) {
						JSONArray localArray = groupJson
								.getJSONArray("group_list");
						// If several entries match the current check code, the last match's gid
						// wins; with no match, unreadTotal keeps its previous value.
						for (int i = 0; i < localArray.length(); i++) {
							JSONObject elementObj = localArray
									.getJSONObject(i);
							if (elementObj.getString("check_code").equals(
									Constants.currentUser)) {
								Constants.unreadTotal = elementObj
										.getInt("gid");
							}
						}
					}
					// The value read here, after saveAccountInfo, is the id used by every later write
					// and sync in this branch.
					int hostId = activity.settingsDb.getLoginId();
					if (groupJson.has("groupadmin_list")) {
						JSONArray admins = groupJson
								.getJSONArray("groupadmin_list");
						activity.settingsDb.updateAccountInfo(
								hostId, "info_admin",
								admins.toString());
						activity.settingsDb.updateAdminFlags(hostId,
								admins);
					}

					JSONObject localJO2 = groupListJson
							.getJSONObject("user");
					// getJSONObject throws when "user" is missing, and that lands in the retry
					// handler below.
					if (localJO2.getInt("request_pw_flag") == 1) {
						Constants.isDebug = true;
						Constants.userToken = groupListJson
								.getJSONObject("user").getString("phone");
						Constants.userName = groupListJson.getJSONObject(
								"user").getString("name");
						String updateTime = groupListJson
								.getJSONObject("group").getString(
										"update_time");
						activity.settingsDb.saveUsernameAndLoginTime(hostId,
								Constants.userToken, updateTime);
					} 
					else {
						activity.settingsDb.savePassword(hostId, "123456");
					}
					// The token is read back from the store after the updates above, and both
					// syncs use it with the same host id.
					String token = activity.settingsDb.getAccountValue(
							hostId, "token");
					ContactsListLoader.syncPublicGroupList(
							activity, hostId, token);
					ContactsListLoader.syncGroupsAndFields(
							activity, hostId, token);
					Log.d(Constants.prefsName, "DownloadDataThread -- "
							+ "通过check_code获取数据成功！");
					Constants.isFirstRun = false;
					// Every outcome sets nextActivity before calling
					// markLoadReady.
					activity.nextActivity = MainActivity.class;
					WelcomeActivity.markLoadReady(activity);
				} else if (groupListJson.has("error")) {
					activity.nextActivity = DesktopActivity.class;
					WelcomeActivity.markLoadReady(activity);
					Log.d(Constants.prefsName,
							"DownloadDataThread -- 通过check_code获取组织列表失败，跳转到注册/登录页面");
				} else {
					activity.nextActivity = DesktopActivity.class;
					WelcomeActivity.markLoadReady(activity);
					Log.d(Constants.prefsName,
							"DownloadDataThread -- 通过check_code获取组织列表失败，跳转到注册/登录页面");
				}
			}

			// A non-null progressDialog is the signal to proceed now. Otherwise the thread sleeps
			// 5 s and proceeds only if the dialog has appeared by then.
			if (activity.progressDialog != null) {
				Log.d(Constants.prefsName, "DownloadDataThread -- "
						+ "数据获取完毕，跳转！");
				activity.goToNextScreen();
			} else {
				Log.d(Constants.prefsName, "DownloadDataThread -- "
						+ "数据获取完毕，等待用户跳转！");
				Thread.sleep(5000L);
				if (activity.progressDialog != null) {
					activity.goToNextScreen();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Example: if guideCount enters as 0, failures raise it to 1, 2 and 3, and each of
			// those starts a fresh attempt; the fourth failure makes it 4 and takes the fallback.
			activity.guideCount++;
			if (activity.guideCount <= 3) {// 重试3次
				Thread mThread = new Thread(
						activity.loadRunnable);
				mThread.start();
			} else {
				activity.nextActivity = DesktopActivity.class;
				WelcomeActivity.markLoadReady(activity);
				if (activity.progressDialog != null) {
					activity.goToNextScreen();
				} else {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (activity.progressDialog != null) {
						activity.goToNextScreen();
					}
				}
			}
		}

	}
}
