/*
 * Stand-in for Umeng's MobclickAgent (the SDK is not served): logs what the real SDK would report.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
	private static final String TAG = "UmengStandIn";

	private MobclickAgent() {
	}

	/** A screen is resumed. */
	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A screen is paused. */
	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** A counted event. */
	public static void onEvent(Context context, String event) {
		Log.d(TAG, "event " + event);
	}
}
