/*
 * Shows the front image and hides the back one. It then rocks the front image between 0 and -20
 * degrees with two half-second rotations whose listeners start each other. The rotations are kept
 * in static fields, so each call replaces the pair that the listeners of any earlier view go on to
 * start.
 */
package com.selnevio.contact.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public final class ImageFlipper {
	public static RotateAnimation forwardAnimation, backAnimation;

	public static void flip(ImageView frontImage, ImageView backImage) {
		frontImage.setVisibility(View.VISIBLE);
		backImage.setVisibility(View.GONE);

		forwardAnimation = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF,
	    	0.52f, Animation.RELATIVE_TO_SELF,	0.873f);
		forwardAnimation.setDuration(500);
		// Fill-after holds the end angle, so the next rotation starts from it.
		forwardAnimation.setFillAfter(true);

		backAnimation = new RotateAnimation(-20, 0, Animation.RELATIVE_TO_SELF, 0.52f,
			Animation.RELATIVE_TO_SELF,	0.873f);
		backAnimation.setDuration(500);
		backAnimation.setFillAfter(true);

		forwardAnimation.setAnimationListener(new FlipBackListener(frontImage));
		backAnimation.setAnimationListener(new FlipForwardListener(frontImage));

		frontImage.startAnimation(forwardAnimation);

		// Local copies let the detach handler tell whether the static fields still hold this
		// call's pair.
		final RotateAnimation forward = forwardAnimation, back = backAnimation;
		frontImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				forward.setAnimationListener(null);
				back.setAnimationListener(null);
				v.clearAnimation();
				// Clears the static fields only if no later flip has replaced them.
				if (forwardAnimation == forward) {
					forwardAnimation = null;
					backAnimation = null;
				}
			}
		});
	}
}
