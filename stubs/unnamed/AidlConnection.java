/*
 * Stand-in for the Getui (igexin) push SDK's AIDL service connection (the SDK is not served):
 * com.igexin.a.a_2 binds with it and it keeps the connected interface in the manager's field a,
 * clearing it on disconnect, so the manager binds again on its next initialisation.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.a.a_2;

public final class AidlConnection implements ServiceConnection {

	private final a_2 manager;

	public AidlConnection(a_2 manager) {
		this.manager = manager;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		manager.a = com.igexin.sdk.aidl.a_2.a.a(service);
		Logger.debug("MessageManager", "aidl connected: " + name);
	}

	public void onServiceDisconnected(ComponentName name) {
		manager.a = null;
		Logger.debug("MessageManager", "aidl disconnected: " + name);
	}
}
