/*
 * Stand-in for the Getui (igexin) push SDK's main service (the SDK is not served). com.igexin.a.a_2
 * starts it with the app's appid/appsecret/appkey; the stand-in only logs the start, as no push
 * server is reached: pushes reach ActivityMsgReceiver only when something broadcasts them.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class GexinMainService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Log.d("GexinStandIn", intent.getStringExtra("action") + " for " + intent.getStringExtra("packageName")
					+ " appid=" + intent.getStringExtra("appid"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
