package com.selnevio.xkt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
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
		Contacts.people.clear();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		return api;
	}

	/** Puts the API stand-in out of the phone's reach (the proxy a closed loopback port) or back in reach. */
	public static void serverReachable(boolean reachable) throws Exception {
		int port = server().port();
		if (!reachable)
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		System.setProperty("http.proxyPort", String.valueOf(port));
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

	/** Picks an item of a screen's action-bar (ActionBarSherlock) menu, as a tap on it does: the menu is built first. */
	public static void menu(android.app.Activity screen, int itemId) {
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(screen);
		screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onOptionsItemSelected(menu.findItem(itemId));
	}

	/**
	 * The phone's address book (ContactsContract): people (contacts: _id, display_name) and their numbers
	 * (data/phones: contact_id, data1; data/emails: none), queried with the caller's own selection, arguments
	 * and order.
	 */
	public static final class Contacts extends ReadOnlyProvider {
		public static final List<Object[]> people = new ArrayList<Object[]>();

		/** A person in the address book with the given numbers. */
		public static void add(String name, String... phones) {
			people.add(new Object[] { name, phones });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			SQLiteDatabase db = SQLiteDatabase.create(null);
			db.execSQL("create table contacts (_id integer primary key, display_name text)");
			db.execSQL("create table phones (contact_id integer, data1 text)");
			db.execSQL("create table emails (contact_id integer, data1 text)");
			for (int i = 0; i < people.size(); i++) {
				db.execSQL("insert into contacts values (?, ?)", new Object[] { i + 1, people.get(i)[0] });
				for (String phone : (String[]) people.get(i)[1])
					db.execSQL("insert into phones values (?, ?)", new Object[] { i + 1, phone });
			}
			String table = uri.getPath().endsWith("/phones") ? "phones" : uri.getPath().endsWith("/emails") ? "emails" : "contacts";
			return db.query(table, projection, selection, args, null, null, sortOrder);
		}
	}

	/** The phone's SMS store (content://sms/): received messages as address, body, type. */
	public static final class SmsInbox extends ReadOnlyProvider {
		public static final List<Object[]> messages = new ArrayList<Object[]>();

		/** A received SMS (type 1) from the given sender. */
		public static void receive(String address, String body) {
			messages.add(new Object[] { address, body, 1 });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body", "type" });
			for (Object[] row : messages)
				cursor.addRow(row);
			return cursor;
		}
	}

	/** A content provider that only answers queries, as the phone's stores do for the app. */
	public abstract static class ReadOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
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
