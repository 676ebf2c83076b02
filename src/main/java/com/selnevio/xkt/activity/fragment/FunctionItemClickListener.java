/*
 * Opens the message-settings screen for row 0 or the group-management screen for row 1 of the
 * settings function list, running the transition animation first. Any other position does nothing.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.setting.ManageGroupActivity;
import com.selnevio.xkt.activity.setting.MsgSettingActivity;

final class FunctionItemClickListener implements
		AdapterView.OnItemClickListener {
	final SettingFragment fragment;

	FunctionItemClickListener(SettingFragment settingfragment) {
		super();
		fragment = settingfragment;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Intent intent;
		// The positions match the order in which SettingFragment adds the two function items.
		switch (i) {
		case 0:
			intent = new Intent(fragment.getActivity(),
					MsgSettingActivity.class);
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		case 1:
			intent = new Intent(fragment.getActivity(),
					ManageGroupActivity.class);
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		}
	}
}
