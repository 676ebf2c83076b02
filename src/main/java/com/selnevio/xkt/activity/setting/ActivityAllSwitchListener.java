/*
 * The overall activity-message switch: turning it on or off sets every group's switch in the list
 * the same way through the adapter.
 */
package com.selnevio.xkt.activity.setting;

import com.selnevio.view.SlipSwitchListener;

final class ActivityAllSwitchListener implements SlipSwitchListener {

	final MsgSettingActivity activity;

	ActivityAllSwitchListener(final MsgSettingActivity act) {
		this.activity = act;
	}

	public final void onStateChanged(final boolean isOn) {
		activity.activityAdapter.setAllSwitches(isOn);
	}

}
