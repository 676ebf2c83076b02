/*
 * Sets the light theme, shows the message category layout and places a MsgCategoryFragment in it
 * on first creation.
 */
package com.selnevio.xkt.activity.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selnevio.xkt.activity.R;

public class MsgCatListFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_catlist);
		// On recreation the fragment manager restores the earlier fragment, so adding another
		// would duplicate it.
		if (savedInstanceState == null) {
			MsgCategoryFragment msgCatFragment = new MsgCategoryFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.msg_catlist_fragment, msgCatFragment).commit();
		}
	}

}
