/*
 * Serves WelcomeActivity.guidePages to a ViewPager. getCount() returns the list size,
 * instantiateItem adds the page at a position to the container and returns that same view as its
 * key, and destroyItem removes it again.
 */
package com.selnevio.xkt.activity.account.entry;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

final class WelcomePagerAdapter extends PagerAdapter {
	final WelcomeActivity activity;

	private WelcomePagerAdapter(WelcomeActivity activity) {
		this.activity = activity;
	}

	// Package-visible entry point; the byte argument is not used.
	WelcomePagerAdapter(WelcomeActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) activity.guidePages
				.get(position));
		return activity.guidePages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		// Matches by identity, which works because instantiateItem returns the page view itself as
		// the key.
		return (container == object);
	}

	@Override
	public final int getCount() {
		return activity.guidePages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) activity.guidePages
				.get(position));
	}
}
