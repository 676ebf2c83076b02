package com.selnevio.model;

import com.selnevio.xkt.activity.R;

/**
 * Holds the current transition animation resources.
 */
public final class TransitionAnim {
	public static int pushInAnim = 0;
	public static int pushOutAnim = 0;

	/**
	 * Sets the push-in-from-right and push-out-to-left animations.
	 */
	public static void applyAnim()
	{
		pushInAnim = R.anim.pushin_fromright;
		pushOutAnim = R.anim.pushout_toleft;
	}

	/**
	 * Resets animations to default (no animation).
	 */
	public static void resetAnim()
	{
		pushInAnim = 0;
		pushOutAnim = 0;
	}
}
