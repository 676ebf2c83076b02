/*
 * When the back rotation ends, starts ImageFlipper's forward rotation again, which closes the
 * rocking loop.
 */
package com.selnevio.contact.util;

import android.view.animation.Animation;
import android.widget.ImageView;

final class FlipForwardListener implements Animation.AnimationListener {
	private final ImageView imageView;
	FlipForwardListener(ImageView _iv) {
		imageView = _iv;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		// Reads the static field when the animation ends, so it uses the latest pair.
		imageView.startAnimation(ImageFlipper.forwardAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) { }

	@Override
	public void onAnimationStart(Animation paramAnimation) { }
}
