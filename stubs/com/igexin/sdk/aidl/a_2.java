/*
 * Stand-in for the Getui (igexin) push SDK's AIDL interface (the SDK is not served): the type that
 * com.igexin.a.a_2 keeps in its field a once AidlConnection is connected. a.a(binder) is the
 * usual asInterface.
 */
package com.igexin.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {

	String DESCRIPTOR = "com.igexin.sdk.aidl.IGexinMsgService";

	abstract class a extends Binder implements a_2 {

		/** The local interface when the binder is in this process, else a proxy holding it. */
		public static a_2 a(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof a_2) {
				return (a_2) local;
			}
			return new a_2() {
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
