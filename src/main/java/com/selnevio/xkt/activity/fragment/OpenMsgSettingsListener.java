/*
 * Dialog click handler that opens MsgSettingActivity from the message category fragment, calling
 * TransitionAnim.applyAnim just before the launch, whichever button was pressed.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.setting.MsgSettingActivity;

final class OpenMsgSettingsListener implements DialogInterface.OnClickListener {

	final MsgCategoryFragment fragment;
	
	OpenMsgSettingsListener(MsgCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.getActivity(), MsgSettingActivity.class);
		TransitionAnim.applyAnim();
		fragment.startActivity(intent);
	}
}
