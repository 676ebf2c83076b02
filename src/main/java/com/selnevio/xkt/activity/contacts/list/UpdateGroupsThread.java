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
				.getString(MainActivity.uid, "updatetime");
		final String strUrl = "http://www.contactsync.example/apiV2/getUpdateGroupsList.php?uid="
				+ MainActivity.uid + "&token="
				+ MainActivity.db.getString(MainActivity.uid, "token") + "&update_time="
				+ updateTime + "&eid=" + Constants.protocolVersion;
		activity.updatedGroupNames = new ArrayList<String>();
		activity.removedGroupNames = new ArrayList<String>();
		try {
			final JSONObject json = HttpUtils.requestJson(activity, strUrl);
			if (!json.has("error")) {
				final String serverUpdateTime = json.getString("update_time");
				if (json.has("group_list")) {
					MainActivity.db.setFlag(MainActivity.uid, "hasgrouplist", 1);
					activity.groupListChanged = true;
					final JSONArray array = json.getJSONArray("group_list");
					for (int i = 0; i < array.length(); i++) {
						final JSONObject object = array.getJSONObject(i);
						// 添加数据库
						final int gid = MainActivity.db.saveGroup(MainActivity.uid, object);
						if (gid > 0) {
							if (gid == MainActivity.currentGroup.getGid()) {
								activity.currentGroupName = Constants.lastSearch;
								activity.handler.sendEmptyMessage(7);
							} else if (Constants.lastSearch != null
									&& !Constants.lastSearch.equals("")
									&& !Constants.lastSearch.equals("null"))
								activity.updatedGroupNames.add(Constants.lastSearch);
						} else if (gid == 0
								&& !PhoneStringUtils.isEmpty(Constants.lastKeyword))
							activity.removedGroupNames.add(Constants.lastKeyword);
					}
				}

				if (json.has("groupadmin_list")) {
					final JSONArray array = json.getJSONArray("groupadmin_list");
					MainActivity.db.putString(MainActivity.uid, "info_admin", array.toString());
					MainActivity.db.saveGroupAdmins(MainActivity.uid, array);
				}

				MainActivity.db.setGroupsUpdateTime(MainActivity.uid, serverUpdateTime);
			} else if (json.has("error")) {
				if (json.getString("error").equals("token错误")) {
					activity.tokenRetryCount++;
					if (activity.tokenRetryCount < 2) {
						new Thread(activity.updateGroupsRunnable).start();
						return;
					}
					activity.handler.sendEmptyMessage(12);
				}
			}

			if (activity.groupListChanged)
				activity.handler.sendEmptyMessage(6);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			new Thread(activity.afterGroupsUpdateRunnable).start();
		}
	}
}
