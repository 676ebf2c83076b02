/*
 * Stand-in for the Umeng SDK's shared settings (the SDK is not served): a is its debug-log switch.
 */
package com.umeng.common;

public final class a_2 {
	public static boolean a;

	private a_2() {
	}
}
