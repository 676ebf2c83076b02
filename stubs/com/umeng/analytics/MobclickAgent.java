/*
 * Stand-in for Umeng's MobclickAgent (the SDK is not served): logs what the real SDK would report.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		com.umeng.a.a_2.a(context);
	}

	public static void onPause(Context context) {
		com.umeng.a.a_2.b(context);
	}

	public static void onEvent(Context context, String event) {
		com.umeng.a.a_2.a(context, event);
	}
}
