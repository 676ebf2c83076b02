/*
 * An Animation subclass that only keeps a reference to its FindLostPeopleHandler host and
 * overrides nothing.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.animation.Animation;

final class ContactAnimation extends Animation {
	final FindLostPeopleHandler host;

	ContactAnimation(final FindLostPeopleHandler animationHost) {
		host = animationHost;
	}
}
