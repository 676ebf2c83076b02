/*
 * Runs saveConfig for MsgSettingActivity on the thread startSave creates, since saveConfig blocks
 * on the server request and reports through the activity's handler.
 */
package com.selnevio.xkt.activity.setting;

final class SaveConfigRunnable implements Runnable {

	final MsgSettingActivity activity;

	SaveConfigRunnable(final MsgSettingActivity act) {
		this.activity = act;
	}

	public final void run() {
		MsgSettingActivity.saveConfig(activity);
	}

}
