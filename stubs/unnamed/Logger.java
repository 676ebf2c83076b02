/*
 * Stand-in for the Getui (igexin) push SDK's logger (the SDK is not served), used by
 * com.igexin.a.a_2: it writes to the Android log.
 */
package unnamed;

import android.util.Log;

public final class Logger {

	private Logger() {
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}
}
