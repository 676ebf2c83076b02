/*
 * Robolectric tests of the push receiver. Broadcasts shaped like those of a push SDK are delivered
 * to the app, and the tests check the notifications posted, the intents they carry, and what the
 * opened screens show and store. setUp resets the device, blanks seed birthdays, logs in and opens
 * the database. push sends the broadcast to this package and idles the main looper. payload wraps
 * a JSON string as action 10001 in UTF-8 bytes. notifications, opens and visits read back the
 * posted notifications, their content intents, and recent-visit rows of one type.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.selnevio.constants.Constants;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.Start;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Context app;
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		BirthdayTest.clearSeedBirthdays();
		app = RuntimeEnvironment.getApplication();
		Start.logIn("13800000001", "123456");
		db = DatabaseManager.getInstance(app, "chahaoyou");
	}

	/** Delivers what the push SDK broadcasts to the app: action 10001 with a payload, 10002 with a client id. */
	private void push(Intent extras) {
		// The package is set so that only this app's receiver gets the broadcast, and the idle
		// lets its main-thread work finish before the caller asserts.
		app.sendBroadcast(extras.setAction("com.igexin.sdk.action.xkt_appid").setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
	}

	private void payload(String json) {
		// The payload travels as bytes, so the JSON is encoded as UTF-8 to keep the Chinese titles
		// intact.
		push(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Intent opens(Notification n) {
		// The shadow of the PendingIntent returns the Intent it was created with, so the target
		// screen and extras can be checked.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Counts recent-visit rows whose type equals the argument; the tests compare type 203 before
	 * and after opening a screen.
	 */
	private int visits(int type) {
		int n = 0;
		Cursor c = db.getRecentVisits(10001);
		while (c.moveToNext())
			n += c.getInt(c.getColumnIndex("type")) == type ? 1 : 0;
		c.close();
		return n;
	}

	/** A new notice is stored and announced; the notification opens its detail, which fetches the rest. */
	@Test
	public void activityNotice() throws Exception {
		// Unix seconds: the notice starts a day from now and ends 90000 s from now, one hour after
		// its start, so it is upcoming.
		long now = System.currentTimeMillis() / 1000;
		JsonObject notice = new JsonObject();
		notice.addProperty("mid", 305);
		notice.addProperty("gid", 101);
		notice.addProperty("type", 5);
		notice.addProperty("from_uid", 10001);
		notice.addProperty("title", "元旦联欢会");
		notice.addProperty("organizer", "附中05届校友会");
		notice.addProperty("content", "新年联欢，欢迎携家属参加。");
		notice.addProperty("url", "");
		notice.addProperty("image", "");
		notice.addProperty("location", "附中礼堂");
		notice.addProperty("start_time", now + 86400);
		notice.addProperty("end_time", now + 90000);
		// The server copy is stored before attend_flag and update_time are added, so those two
		// fields go only into the pushed payload.
		Device.server().store().insert("messages", notice);
		notice.addProperty("attend_flag", 0);
		notice.addProperty("update_time", now - 60);
		payload(notice.toString()); // what the server pushes

		Notification n = notifications().get(0);
		assertEquals("您有新的活动通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("元旦联欢会", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = opens(n);
		assertEquals(ActivityMsgDetailActivity.class.getName(), opens.getComponent().getClassName());
		// The notification opens the detail with entry 1, the same entry value BirthdayTest uses
		// for a reminder.
		assertEquals(1, opens.getIntExtra("entry", 0));
		int visits = visits(203);
		ActivityMsgDetailActivity detail = Robolectric.buildActivity(ActivityMsgDetailActivity.class, opens).setup().get();
		// Fields from the payload show at once; the content is expected to appear after the
		// detail's fetch, and the opening adds one type-203 visit.
		assertTrue(Start.texts(detail).containsAll(java.util.Arrays.asList("元旦联欢会", "附中礼堂", "报名")));
		assertTrue(Device.idleUntil(() -> Start.texts(detail).contains("新年联欢，欢迎携家属参加。"), 5000));
		assertEquals(visits + 1, visits(203));
	}

	/** News opens the news list; an unknown type asks for an update; another group's message is ignored. */
	@Test
	public void newsOtherTypesAndOtherGroups() throws Exception {
		// Shared tail for the payloads below, closing brace included, appended after each title to
		// complete the JSON object.
		String fields = ",\"organizer\":\"附中05届校友会\",\"image\":\"\",\"start_time\":0,\"end_time\":0,\"location\":\"\",\"attend_flag\":0,\"update_time\":0}";
		// Type 7 is news: the notification opens the news list with mid 306.
		payload("{\"type\":7,\"mid\":306,\"gid\":101,\"title\":\"校庆日程公布\"" + fields);
		Notification news = notifications().get(0);
		assertEquals("您有新的组织新闻", news.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(NewsMsgListActivity.class.getName(), opens(news).getComponent().getClassName());
		assertEquals(306, opens(news).getIntExtra("mid", 0));
		int visits = visits(203);
		NewsMsgListActivity list = Robolectric.buildActivity(NewsMsgListActivity.class, opens(news)).setup().get();
		assertTrue(Start.texts(list).contains("校庆日程公布"));
		assertEquals(visits + 1, visits(203));
		// Opening the list cancels the posted notifications.
		assertEquals(0, notifications().size()); // opening the list clears them

		// An unknown type 9 posts a notification asking for an update, which opens a view intent
		// on a download page.
		payload("{\"type\":9,\"mid\":307,\"gid\":101,\"title\":\"投票\"}");
		Notification other = notifications().get(0);
		assertEquals("收到新消息，版本过低请更新后查看", other.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Intent.ACTION_VIEW, opens(other).getAction());
		assertEquals("http://www.app.example/d.php", opens(other).getDataString());

		// Group 103 is not the user's, so no notification is added and the count stays at 1, the
		// type-9 one.
		payload("{\"type\":7,\"mid\":308,\"gid\":103,\"title\":\"沙龙报名\"" + fields);
		assertEquals(1, notifications().size());
	}

	/** The birthday trigger announces tomorrow's birthdays once a day and opens the birthday list. */
	@Test
	public void birthdayTrigger() throws Exception {
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		JsonObject m = new JsonObject();
		m.addProperty("name", "许诺");
		// The digits and hyphen in the pattern are literal, so tomorrow being 5 May gives
		// 1992-05-05.
		m.addProperty("birthday", new java.text.SimpleDateFormat("1992-MM-dd").format(tomorrow.getTime()));
		Device.server().store().addMember(102, m);
		// Launching again syncs the member added to group 102; the wait needs at least one stored
		// birthday.
		Start.launch(); // the app syncs the new member
		assertTrue(Device.idleUntil(() -> {
			Cursor c = db.getBirthdays(10001);
			boolean synced = c.getCount() > 0;
			c.close();
			return synced;
		}, 5000));
		// A type-6 trigger names the member with tomorrow's birthday and opens the birthday list
		// with today's day of month as day.
		payload("{\"type\":6}");
		Notification n = notifications().get(0);
		assertEquals("[生日小闹钟]", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("许诺要过生日啦，去祝福吧！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = opens(n);
		assertEquals(BirthdayMsgListActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH), opens.getIntExtra("day", 0));
		BirthdayMsgListActivity list = Robolectric.buildActivity(BirthdayMsgListActivity.class, opens).setup().get();
		assertTrue(Start.texts(list).containsAll(java.util.Arrays.asList("许诺", "明天生日")));
		assertEquals(0, notifications().size()); // opening the list clears them
		// A second trigger on the same day posts nothing.
		payload("{\"type\":6}");
		assertEquals(0, notifications().size()); // already shown today
	}

	/** A new client id is stored and reported to the server for the logged-in account. */
	@Test
	public void clientId() throws Exception {
		// Action 10002 carries a new client id, which is stored in the config table and later
		// reported to the server for account 10001.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-7f3a9"));
		assertEquals("cid-7f3a9", db.getConfigValue(Constants.clientIdKey));
		assertTrue(Device.idleUntil(() -> {
			// The store call throws checked exceptions, which the lambda cannot, so they are
			// rethrown as RuntimeException.
			try {
				return "cid-7f3a9".equals(Device.server().store().clientId(10001));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000));
	}
}
