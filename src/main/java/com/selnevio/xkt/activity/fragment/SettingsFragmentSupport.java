/*
 * Applies the light theme, shows the settings layout and adds a SettingFragment to it once.
 */
package com.selnevio.xkt.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selnevio.xkt.activity.R;

@SuppressLint("HandlerLeak")
public class SettingsFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// A null state means first creation; after recreation the restored SettingFragment is kept
		// rather than adding a second one.
		if (savedInstanceState == null) {
			SettingFragment settingFragment = new SettingFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.settings_fragment, settingFragment).commit();
		}
	}
}
