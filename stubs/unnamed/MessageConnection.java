/*
 * Stand-in for the Getui (igexin) push SDK's message-service connection (the SDK is not served):
 * it passes the message service's binder to the manager's callback (com.igexin.a.b, read through
 * a_2.a(manager)) on connect, and null on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.a.a_2;
import com.igexin.a.b;

public final class MessageConnection implements ServiceConnection {

	private final a_2 manager;

	public MessageConnection(a_2 manager) {
		this.manager = manager;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		b callback = a_2.a(manager);
		if (callback != null) {
			callback.a(service);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		b callback = a_2.a(manager);
		if (callback != null) {
			callback.a(null);
		}
	}
}
