/*
 * Stand-in for the Umeng analytics SDK's session/event class (the SDK is not served): it keeps the
 * app's calls working and only logs what the real SDK would report.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {
	private static final String TAG = "UmengStandIn";

	private a_2() {
	}

	/** Configuration before the session starts. */
	public static void a() {
		Log.d(TAG, "configure");
	}

	/** Session configuration, second step. */
	public static void b() {
		Log.d(TAG, "configure online parameters");
	}

	/** Update check at start-up; the stand-in has no update service. */
	public static void c(Context context) {
		Log.d(TAG, "update check");
	}

	/** Crash reporting at start-up. */
	public static void d(Context context) {
		Log.d(TAG, "error reporting on");
	}

	/** A counted event (the SDK's second entry point; MobclickAgent.onEvent is the first). */
	public static void b(Context context, String event) {
		Log.d(TAG, "event " + event);
	}
}
