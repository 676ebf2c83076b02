/*
 * When the forward rotation ends, starts ImageFlipper's back rotation on the same view, so the two
 * rotations alternate.
 */
package com.selnevio.contact.util;

import android.view.animation.Animation;
import android.widget.ImageView;

final class FlipBackListener implements Animation.AnimationListener {
	private final ImageView imageView;
	FlipBackListener(ImageView _iv) {
		imageView = _iv;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		// Reads the static field when the animation ends, not when this listener was created.
		imageView.startAnimation(ImageFlipper.backAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) { }

	@Override
	public void onAnimationStart(Animation paramAnimation) { }
}
