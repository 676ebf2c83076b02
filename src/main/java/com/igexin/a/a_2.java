/*
 * Reads the app's push credentials from manifest meta-data, starts GexinMainService with them, and
 * binds to the app's own AIDL service. a() hands out one shared, lazily created instance, and
 * a(Context) does the work: it reads appid, appsecret and appkey and sends them with an initialize
 * action in a service intent. It then binds through connection k unless field a is already
 * non-null. Nothing happens when the manifest has no meta-data, and a missing package only prints
 * a stack trace.
 */
package com.igexin.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.GexinMainService;

import unnamed.AidlConnection;
import unnamed.Logger;
import unnamed.MessageConnection;

public final class a_2 {
	private static a_2 g;
	String f = "";
	private b i;
	private String h = "com.igexin.sdk.aidl.packagename";
	private ServiceConnection j = new MessageConnection(this);
	private ServiceConnection k = new AidlConnection(this);
	public com.igexin.sdk.aidl.a_2 a;
	public String b;
	public String c;
	public String d;
	public String e;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static a_2 a() {
		if (g == null) {
			g = new a_2();
		}
		return g;
	}

	public static b a(a_2 manager) {
		return manager.i;
	}

	public final void a(Context context) {
		String appKey = null;
		Logger.info("MessageManager", "initialize...");
		try {
			String packageName = context.getApplicationContext().getPackageName();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				String appId = appInfo.metaData.getString("appid");
				String appSecret = appInfo.metaData.getString("appsecret");
				// appkey is read with get() and toString(), so a value the manifest stores as a
				// number still comes through; an absent key leaves appKey null.
				if (appInfo.metaData.get("appkey") != null) {
					appKey = appInfo.metaData.get("appkey").toString();
				}
				Intent gexinMainIntent = new Intent(context.getApplicationContext(), GexinMainService.class);
				String aidlPackageName = "com.igexin.sdk.aidl.action."+packageName;
				gexinMainIntent.putExtra("appid", appId);
				gexinMainIntent.putExtra("appsecret", appSecret);
				gexinMainIntent.putExtra("appkey", appKey);
				gexinMainIntent.putExtra("action", "com.igexin.action.initialize");
				gexinMainIntent.putExtra("packageName", packageName);
				// The action carries the package name, so package com.example.app gives
				// com.igexin.sdk.action.com.example.app.
				gexinMainIntent.setAction("com.igexin.sdk.action."+packageName);
				context.getApplicationContext().startService(gexinMainIntent);
				
				Logger.debug("MessageManager", 
						(new StringBuilder()).append(aidlPackageName).append("/").append(appId).append("/")
								.append((appKey == null) ? "null" : appKey).toString());
				f = aidlPackageName;
				h = aidlPackageName;
				if (!f.equals(aidlPackageName)) {
					a = null;
					f = aidlPackageName;
				}
				// Binding is skipped while a is non-null, so a repeated call does not bind again.
				if (a == null) {
					ServiceConnection serviceConnection = k;
					if (a == null && context != null && aidlPackageName != null) {
						Intent msgIntent = new Intent(aidlPackageName);
						// A service intent must be explicit since Android 5: the AIDL service is the app's own.
						msgIntent.setPackage(packageName);
						// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is
						// not running; connection k receives the connect and disconnect callbacks.
						context.getApplicationContext().bindService(msgIntent, serviceConnection, 1);
					}
					Logger.verbose("MessageManager", "to bindService from aidl");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
