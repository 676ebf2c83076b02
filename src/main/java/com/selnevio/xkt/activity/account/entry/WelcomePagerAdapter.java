/*
 * Serves WelcomeActivity.guidePages to a ViewPager. b() returns the list size, a(View, int) adds
 * the page at a position to the container and returns that same view as its key, and b(View, int)
 * removes it again.
 */
package com.selnevio.xkt.activity.account.entry;

import android.support.v4.view.ViewPager;
import android.support.v4.view.v;
import android.view.View;

final class WelcomePagerAdapter extends v {
	final WelcomeActivity activity;

	private WelcomePagerAdapter(WelcomeActivity activity) {
		this.activity = activity;
	}

	// Package-visible entry point; the byte argument is not used.
	WelcomePagerAdapter(WelcomeActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final Object a(View container, int position) {
		((ViewPager) container).addView(activity.guidePages
				.get(position));
		return activity.guidePages.get(position);
	}

	@Override
	public final boolean a(View container, Object object) {
		// Matches by identity, which works because a(View, int) returns the page view itself as
		// the key.
		return (container == object);
	}

	@Override
	public final int b() {
		return activity.guidePages.size();
	}

	@Override
	public final int b(Object object) {
		return super.b(object);
	}

	@Override
	public final void b(View container, int position) {
		((ViewPager) container).removeView(activity.guidePages
				.get(position));
	}
}
