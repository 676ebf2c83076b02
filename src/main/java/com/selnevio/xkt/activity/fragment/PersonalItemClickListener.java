/*
 * Handles the personal section of settings. Row 0 opens either the profile editor or the profile
 * view, and row 1 opens the password reset screen, each after the transition animation.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.account.managepw.ResetPwActivity;
import com.selnevio.xkt.activity.personal.edit.PersonalEditActivity;
import com.selnevio.xkt.activity.personal.info.PersonalInfoActivity;

final class PersonalItemClickListener implements
		AdapterView.OnItemClickListener {

	final SettingFragment fragment;

	PersonalItemClickListener(SettingFragment settingfragment) {
		super();
		fragment = settingfragment;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Intent intent;

		switch (i) {
		case 0:
			// 进入个人资料页
			int guidFlag = fragment.dataStore
					.getConfigNumber("config_guide_personal"); // 判断是否为第一次进入,如果是第一次进入强制完善个人资料
			intent = new Intent();
			// The editor opens only when the guide flag is not 1 and the user has groups, and
			// opening it writes "1" so later taps show the info view. For example, flag 0 with
			// groups opens the editor once. Flag 0 without groups opens the info view and leaves
			// the flag unset.
			if (guidFlag != 1 && fragment.dataStore.hasGroups(fragment.uid)) { 
				intent.setClass(fragment.getActivity(),
						PersonalEditActivity.class);
				fragment.dataStore.setConfigValue("config_guide_personal", "1");
			} else
				intent.setClass(fragment.getActivity(),
						PersonalInfoActivity.class);
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		case 1:
			// 进入修改密码页
			intent = new Intent(fragment.getActivity(),
					ResetPwActivity.class);
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		}
	}

}
