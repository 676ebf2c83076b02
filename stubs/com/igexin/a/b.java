/*
 * Stand-in for the Getui (igexin) push SDK's message callback that com.igexin.a.a_2 keeps in its
 * field i (the SDK is not served). MessageConnection hands it the message service's binder on
 * connect and null on disconnect.
 */
package com.igexin.a;

import android.os.IBinder;

public interface b {
	void a(IBinder binder);
}
