/*
 * Leaves an organisation on the server (onUserQuitGroup.php), then removes it with its members
 * from the local store; a public phone group is only removed locally. Reports to the handler:
 * 1 = organisation removed, 2 = public group removed, 3 = the server refused, 4 = network error.
 */
package com.selnevio.xkt.activity.setting;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.model.GroupInfo;

import org.json.JSONObject;

final class GroupDeleteRunnable implements Runnable {

	final ManageGroupActivity activity;
	private final GroupInfo group;

	GroupDeleteRunnable(final ManageGroupActivity act, final GroupInfo group) {
		this.activity = act;
		this.group = group;
	}

	public final void run() {
		boolean organisation = group.getType() == Constants.viewModeList;
		try {
			if (organisation) {
				String url = "http://www.app.example/apiV2/onUserQuitGroup.php?uid=" + activity.userId
						+ "&token=" + activity.accountStore.getAccountValue(activity.userId, "token")
						+ "&gid=" + group.getId() + "&eid=" + Constants.protocolVersion;
				Log.d(Constants.prefsName, "ManageGroupActivity -- quit group: " + url.replaceAll("token=[^&]*", "token=***"));
				JSONObject json = HttpUtils.requestJson(activity, url);
				if (!json.has("state") || !json.getBoolean("state")) {
					activity.handler.sendEmptyMessage(3);
					return;
				}
			}
			activity.accountStore.removeByType(group.getType(), activity.userId, group.getId());
			activity.handler.sendEmptyMessage(organisation ? 1 : 2);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(4);
		}
	}

}
