/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib, not served): a
 * SherlockFragmentActivity whose content view sits in a SlidingMenu above the menu view. c(), a shrunk
 * name the app calls, puts the app's menu layout (R.layout.menu_frame) behind the content.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResId) {
		setContentView(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		if (slidingMenu.getParent() == null)
			super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setContentView(view);
	}

	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public void c() {
		setBehindContentView(com.selnevio.xkt.activity.R.layout.menu_frame);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
