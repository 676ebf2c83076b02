/*
 * Pulls group changes made since the account's stored update time, applies them to the local
 * database and collects group names for the activity to report. Each group_list entry is saved,
 * and saveGroups' result decides which list gets a name. When present, the admin list is saved to
 * info_admin and applied as flags. A token error retries through checkTask while the shared retry
 * count stays below 2. sessionTask is started in finally, so it runs even after a failure or an
 * early return.
 */
package com.selnevio.xkt.activity.contacts.list;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class UpdateGroupsThread implements Runnable {
	final MainActivity activity;

	UpdateGroupsThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		final String updateTime = MainActivity.db
				.getAccountValue(MainActivity.loginUid, "updatetime");
		final String strUrl = "http://www.contactsync.example/apiV2/getUpdateGroupsList.php?uid="
				+ MainActivity.loginUid + "&token="
				+ MainActivity.db.getAccountValue(MainActivity.loginUid, "token") + "&update_time="
				+ updateTime + "&eid=" + Constants.protocolVersion;
		// Both lists are replaced before the request, so the activity sees only this run's names,
		// even when the request fails.
		activity.removedGroupNames = new ArrayList<String>();
		activity.joinedGroupNames = new ArrayList<String>();
		try {
			final JSONObject json = HttpUtils.requestJson(activity, strUrl);
			if (!json.has("error")) {
				final String serverUpdateTime = json.getString("update_time");
				if (json.has("group_list")) {
					MainActivity.db.setAccountValue(MainActivity.loginUid, "hasgrouplist", 1);
					activity.pendingRefresh = true;
					final JSONArray array = json.getJSONArray("group_list");
					for (int i = 0; i < array.length(); i++) {
						final JSONObject object = array.getJSONObject(i);
						// 添加数据库
						final int gid = MainActivity.db.saveGroups(MainActivity.loginUid, object);
						// A positive gid equal to the selected group stores lastSearch as
						// removedByName and posts message 7. Any other positive gid adds
						// lastSearch to removedGroupNames unless it is null, empty or the text
						// "null". A zero gid adds lastKeyword to joinedGroupNames when it is not
						// empty, and a negative gid adds nothing.
						if (gid > 0) {
							if (gid == MainActivity.groupSelection.getSelectedGroupId()) {
								activity.removedByName = Constants.lastSearch;
								activity.uiHandler.sendEmptyMessage(7);
							} else if (Constants.lastSearch != null
									&& !Constants.lastSearch.equals("")
									&& !Constants.lastSearch.equals("null"))
								activity.removedGroupNames.add(Constants.lastSearch);
						} else if (gid == 0
								&& !PhoneStringUtils.isEmpty(Constants.lastKeyword))
							activity.joinedGroupNames.add(Constants.lastKeyword);
					}
				}

				if (json.has("groupadmin_list")) {
					final JSONArray array = json.getJSONArray("groupadmin_list");
					MainActivity.db.updateAccountInfo(MainActivity.loginUid, "info_admin", array.toString());
					MainActivity.db.updateAdminFlags(MainActivity.loginUid, array);
				}

				MainActivity.db.setUpdateTime(MainActivity.loginUid, serverUpdateTime);
			} else if (json.has("error")) {
				if (json.getString("error").equals("token错误")) {
					activity.tokenRetryCount++;
					if (activity.tokenRetryCount < 2) {
						new Thread(activity.checkTask).start();
						return;
					}
					activity.uiHandler.sendEmptyMessage(12);
				}
			}

			// pendingRefresh is set here but never cleared, so message 6 is posted whenever this
			// or an earlier run set it.
			if (activity.pendingRefresh)
				activity.uiHandler.sendEmptyMessage(6);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			new Thread(activity.sessionTask).start();
		}
	}
}
