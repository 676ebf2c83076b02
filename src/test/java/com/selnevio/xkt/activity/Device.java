package com.selnevio.xkt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.selnevio.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * The phone the app runs on, for the tests and the start: a mobile network whose proxy is the API
 * stand-in on loopback, trust for the stand-in's TLS certificate, the app's data folder, and an SMS inbox.
 */
public final class Device {
	private static ApiServer server;

	private Device() {
	}

	/** Starts the API stand-in once for this JVM and points the device's proxy and trust at it. */
	public static synchronized ApiServer server() throws Exception {
		if (server == null) {
			server = new ApiServer(0).start();
			// a fresh install: the location database is copied anew from the app's resources
			new File(DatabaseManager.DATA_DIR, "location_number").delete();
			ApiServer.trustItsCertificate();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** Sets up the phone for one run of the app: network, data folder, SMS inbox; the server is started too. */
	public static ApiServer setUp() throws Exception {
		ApiServer api = server();
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		File dataDir = new File(DatabaseManager.DATA_DIR);
		dataDir.mkdirs();
		DatabaseManager.reset();
		SmsInbox.messages.clear();
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		return api;
	}

	/** Runs the main looper until the condition holds, letting the app's threads work; false on time-out. */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** The phone's SMS store (content://sms/): received messages as address, body, type. */
	public static final class SmsInbox extends ContentProvider {
		public static final List<Object[]> messages = new ArrayList<Object[]>();

		/** A received SMS (type 1) from the given sender. */
		public static void receive(String address, String body) {
			messages.add(new Object[] { address, body, 1 });
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "type" });
			for (Object[] row : messages)
				cursor.addRow(row);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
