/*
 * Holds a WelcomeActivity reference and implements ViewPager.OnPageChangeListener with callbacks
 * that do nothing.
 */
package com.selnevio.xkt.activity.account.entry;

import android.support.v4.view.ViewPager;

final class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

	final WelcomeActivity activity;

	WelcomePageChangeListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int value) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
