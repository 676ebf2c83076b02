/*
 * Robolectric tests of the birthday reminders: listing birthdays due today, tomorrow and the day
 * after, sending SMS greetings and opening contacts from that list, handling a reminder opened on
 * a later day, and setting one's own birthday. setUp resets the device and blanks the seed
 * members' birthdays on the server before any login. As a result, only members a test adds through
 * addMember fall near today. Each test logs in after adding its members, so the login's sync
 * carries them. Results are checked in the screens' texts and through DatabaseManager cursors,
 * which count closes.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {

	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// Birthdays are blanked before the database is opened and before any login, so no sync has
		// yet stored the seed birthdays.
		clearSeedBirthdays();
		db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	/** A member of group 101 born in 1990 on the day that is daysFromToday away. */
	private static void addMember(String name, String phone, int daysFromToday) throws Exception {
		// The day is shifted first and only then given the year 1990, so month and day are right
		// across year ends: on 31 Dec, daysFromToday 1 gives 1990-01-01.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		day.set(Calendar.YEAR, 1990);
		JsonObject m = new JsonObject();
		m.addProperty("name", name);
		m.addProperty("phone_1", phone);
		m.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		Device.server().store().addMember(101, m);
	}

	/** Clears the seed birthdays of 张伟's fellow members on the server, so only the test's own ones fall near today. */
	static void clearSeedBirthdays() throws Exception {
		JsonObject unset = new JsonObject();
		unset.addProperty("birthday", "0000-00-00");
		// Five member rows are overwritten with the same all-zero date that setOwnBirthday uses.
		for (int ufid : new int[] { 1002, 1003, 1006, 1012, 1013 })
			Device.server().store().update("members", ufid, unset);
	}

	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** Birthdays of today, tomorrow and the day after are listed; a greeting goes by SMS; a tap opens the contact. */
	@Test
	public void birthdayReminders() throws Exception {
		// Members 0, 1, 2 and 3 days away; only the first three are within the listed range, so
		// the sync count is 3 and the fourth name must be absent.
		addMember("林晓", "13900000101", 0);
		addMember("高峰", "13900000102", 1);
		addMember("马丽", "13900000103", 2);
		addMember("何平", "13900000104", 3);
		Start.logIn("13800000001", "123456");
		assertTrue(Device.idleUntil(() -> count(db.getBirthdays(10001)) == 3, 5000)); // synced
		// The message fragment is refreshed and the looper idled, so its birthday row reflects the
		// synced count of one birthday today.
		MsgCategoryFragment.instance.refresh();
		ShadowLooper.idleMainLooper();
		assertTrue(Start.texts(MsgCategoryFragment.instance.getActivity()).contains("1人今日生日"));
		BirthdayMsgListActivity list = Robolectric.buildActivity(BirthdayMsgListActivity.class).setup().get();
		List<String> texts = Start.texts(list);
		// Today's row is expected to show the date in MM-dd form before its label.
		String today = new SimpleDateFormat("MM-dd").format(new java.util.Date());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("林晓", today + " 今天生日", "高峰", "明天生日", "马丽", "后天生日")));
		assertFalse(texts.contains("何平"));

		ListView view = (ListView) list.findViewById(R.id.msg_birthdaylist);
		// Baseline for recent visits: each greeting sent adds one, so two sends give the baseline
		// plus 2.
		int biBefore = count(db.getRecentVisits(10001));
		// Row 0 is today's member and gets today's greeting; row 1 is tomorrow's member and gets
		// the early greeting, both as smsto intents carrying the sms_body extra.
		view.getChildAt(0).findViewById(R.id.msg_birthdaylist_item_sendbtn).performClick();
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals("smsto:13900000101", sms.getDataString());
		assertEquals("生日快乐！Happy everyday from 张伟", sms.getStringExtra("sms_body"));
		view.getChildAt(1).findViewById(R.id.msg_birthdaylist_item_sendbtn).performClick();
		assertEquals("快要过生日了，提前送上祝福，生日快乐！from 张伟", shadowOf(list).getNextStartedActivity().getStringExtra("sms_body"));
		assertEquals(biBefore + 2, count(db.getRecentVisits(10001)));

		// A tap on a row opens the contact detail, passing the member's name as contactName.
		shadowOf(view).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("com.selnevio.xkt.activity.contacts.detail.DetailActivity", detail.getComponent().getClassName());
		assertEquals("林晓", detail.getStringExtra("contactName"));
	}

	/** A reminder from an earlier day says so and rebuilds the list; the visit is counted. */
	@Test
	public void staleReminder() throws Exception {
		addMember("罗兰", "13900000111", 0);
		Start.logIn("13800000001", "123456");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		int biBefore = count(db.getRecentVisits(10001));
		// Entry 1 with yesterday's day of month marks the reminder stale: a toast, then a progress
		// dialog while the list is rebuilt.
		BirthdayMsgListActivity list = Robolectric.buildActivity(BirthdayMsgListActivity.class, new Intent()
				.putExtra("entry", 1).putExtra("day", yesterday.get(Calendar.DAY_OF_MONTH))).setup().get();
		assertEquals("该生日消息已过时", ShadowToast.getTextOfLatestToast());
		assertNotNull(list.progressDialog);
		assertTrue(Device.idleUntil(() -> !list.progressDialog.isShowing(), 5000));
		assertTrue(Start.texts(list).contains("罗兰"));
		// The rebuild records one visit and stores today's day of month as the birthday day.
		assertEquals(biBefore + 1, count(db.getRecentVisits(10001)));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), db.getBirthdayDay(10001));
	}

	/** A user without a birthday is offered the bar; the date picked goes to the server for all groups. */
	@Test
	public void setOwnBirthday() throws Exception {
		JsonObject unset = new JsonObject();
		unset.addProperty("birthday", "0000-00-00");
		// Both member rows of the user, 1001 and 1011, lose their birthday, so the account has
		// none and the bar is offered.
		Device.server().store().update("members", 1001, unset);
		Device.server().store().update("members", 1011, unset);
		Start.logIn("13800000001", "123456");
		BirthdayMsgListActivity closed = Robolectric.buildActivity(BirthdayMsgListActivity.class).setup().get();
		// Clearing hides the bar only on this screen; the second screen built below still shows
		// it.
		closed.findViewById(R.id.msg_birthdaylist_clear).performClick();
		assertEquals(View.GONE, closed.findViewById(R.id.msg_birthdaylist_setbirthday_layout).getVisibility());

		BirthdayMsgListActivity list = Robolectric.buildActivity(BirthdayMsgListActivity.class).setup().get();
		View bar = list.findViewById(R.id.msg_birthdaylist_setbirthday_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 with day 15 is stored as 1987-03-15.
		picker.updateDate(1987, 2, 15);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());
		// The upload runs on a BirthdayUpdateThread, so the test waits, within a limit of 8000,
		// until no such thread is alive in the JVM.
		assertTrue(Device.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof BirthdayUpdateThread), 8000));
		assertEquals(0, count(db.getLogs(10001, 3))); // the server took it
		assertTrue(db.hasBirthday(10001));
		// The user's own contact row 1011 now carries the picked date.
		Cursor mine = db.getContact(10001, 1011);
		assertTrue(mine.moveToNext());
		assertEquals("1987-03-15", mine.getString(mine.getColumnIndex("birthday")));
		mine.close();
	}
}
