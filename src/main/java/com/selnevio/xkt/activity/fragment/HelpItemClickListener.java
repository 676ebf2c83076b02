/*
 * Routes taps in the settings help list. Row 0 opens ReadmeActivity on a bundled page, row 1 opens
 * FeedbackActivity, and any other row is ignored.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.setting.FeedbackActivity;
import com.selnevio.xkt.activity.setting.ReadmeActivity;

final class HelpItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final SettingFragment fragment;
	
	HelpItemClickListener(SettingFragment settingfragment) {
		super();
		fragment = settingfragment;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Intent intent;
		switch (i) {
		case 0:
			intent = new Intent(fragment.getActivity(),
					ReadmeActivity.class);
			// ReadmeActivity receives a "from" code and a "website" address. The address points
			// into the app's own assets rather than the network.
			intent.putExtra("from", 102);
			intent.putExtra("website", "file:///android_asset/q_and_a.html");
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		case 1:
			intent = new Intent(fragment.getActivity(),
					FeedbackActivity.class);
			TransitionAnim.applyAnim();
			fragment.startActivity(intent);
			break;
		}
	}
}
