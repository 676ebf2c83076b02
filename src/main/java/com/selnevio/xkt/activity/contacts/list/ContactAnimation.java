package com.selnevio.xkt.activity.contacts.list;

import android.view.animation.Animation;

final class ContactAnimation extends Animation {
	final AnimationHost host;

	ContactAnimation(final AnimationHost animationHost) {
		host = animationHost;
	}
}
