/*
 * Tests of the message settings screen. It has switches per message kind, one switch per
 * organisation and an all-organisations switch, and saves them to the server when the user leaves.
 * Each test opens the screen through open, which also clears toasts, so that leave can wait for
 * the save's own toast. The tests read the results from three places: the server's per-account
 * fields through server, the local group flags through localActivityFlags, and the account flags.
 * Reopening the screen after a save checks that the switches load their saved state back.
 */
package com.selnevio.xkt.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.database.DatabaseManager;
import com.selnevio.view.SlipSwitch;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Message settings: switches per kind and per organisation, saved to the server when leaving. */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Start.logIn("13800000001", "123456");
	}

	private static MsgSettingActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgSettingActivity.class);
		MsgSettingActivity screen = Robolectric.buildActivity(MsgSettingActivity.class, intent).setup().get();
		ShadowToast.reset();
		return screen;
	}

	/** A finger tap on a switch. */
	private static void tap(View view) {
		// Sends a down and an up at point (2,2), 50 ms apart, as a short tap. It then advances the
		// main looper by 100 ms so the work the switch posts has run.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The switch of an organisation's row, by the name it shows. */
	private static SlipSwitch row(MsgSettingActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.msg_config_activityswitchlist);
		// Searches only the attached rows; if no row shows the name, the AssertionError below
		// fails the test.
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.msg_config_activity_item_name)).getText()))
				return (SlipSwitch) list.getChildAt(i).findViewById(R.id.msg_config_activity_item_switch);
		throw new AssertionError("no row " + name);
	}

	/** Leaves the screen with the back key and waits for the save to report; returns the toast. */
	private static String leave(MsgSettingActivity screen) throws InterruptedException {
		// The back key starts the save. The wait accepts any toast, which is the save's because
		// open cleared the earlier ones.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the server keeps for the account: the organisations whose notices are off, and the birthday flag. */
	private static Object server(String field) throws Exception {
		// Reads the account's entry in the store's private users map, then one of its fields, both
		// by reflection.
		Map<Integer, Object> users = ReflectionHelpers.getField(Device.server().store(), "users");
		return ReflectionHelpers.getField(users.get(10001), field);
	}

	private static Map<Integer, Integer> localActivityFlags() {
		Map<Integer, Integer> flags = new HashMap<Integer, Integer>();
		Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou").getAllGroups(10001);
		// The columns are looked up by name, so the flag is read from the right column in any
		// column order.
		while (c.moveToNext())
			flags.put(c.getInt(c.getColumnIndex("gid")), c.getInt(c.getColumnIndex("flag_msg_activity")));
		c.close();
		return flags;
	}

	private static Set<Integer> set(Integer... gids) {
		return new HashSet<Integer>(java.util.Arrays.asList(gids));
	}

	@Test
	public void switchesAreSavedToTheServerWhenLeaving() throws Exception {
		MsgSettingActivity screen = open();
		// Every switch starts on.
		assertTrue(screen.birthdaySwitch.isChecked());
		assertTrue(row(screen, "计09").isChecked());
		tap(screen.birthdaySwitch);
		tap(row(screen, "计09"));
		assertFalse(row(screen, "计09").isChecked());

		assertEquals("保存成功！", leave(screen));
		// offGids holds the organisations whose notices are off; only 102 was switched off.
		assertEquals(set(102), server("offGids"));
		assertEquals(true, server("noBirthday"));
		// The save call must not appear among the server's cleartext calls.
		assertFalse("the token goes over TLS", Device.server().cleartextCalls().contains("onUserConfigMessage"));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = open();
		assertFalse(screen.birthdaySwitch.isChecked());
		assertFalse(row(screen, "计09").isChecked());
		assertTrue(row(screen, "附中05届").isChecked());
		tap(screen.birthdaySwitch);
		tap(row(screen, "计09"));
		assertEquals("保存成功！", leave(screen));
		// Switching both back on empties the set and clears the birthday flag.
		assertEquals(set(), server("offGids"));
		assertEquals(false, server("noBirthday"));
	}

	@Test
	public void theAllSwitchTurnsEveryOrganisationOffAndBack() throws Exception {
		MsgSettingActivity screen = open();
		tap(row(screen, "计09"));
		tap(screen.activityAllSwitch);
		// Turning the all switch off disables every organisation row, and the save marks both
		// organisations off, locally as well.
		assertFalse(row(screen, "附中05届").isEnabled());
		assertEquals("保存成功！", leave(screen));
		assertEquals(set(101, 102), server("offGids"));
		assertEquals(0, (int) localActivityFlags().get(101));

		screen = open();
		assertFalse(screen.activityAllSwitch.isChecked());
		assertFalse(row(screen, "附中05届").isEnabled());
		// Turning it back on restores each row's own state: 101 is on again, and 102 stays off
		// because it was tapped off before.
		tap(screen.activityAllSwitch);
		assertTrue(row(screen, "附中05届").isChecked());
		assertFalse(row(screen, "计09").isChecked());
		assertEquals("保存成功！", leave(screen));
		assertEquals(set(102), server("offGids"));
		assertEquals(1, (int) localActivityFlags().get(101));
		assertEquals(0, (int) localActivityFlags().get(102));
	}

	@Test
	public void aFailedSaveKeepsOnlyTheKindSwitches() throws Exception {
		MsgSettingActivity screen = open();
		tap(screen.userUpdateSwitch);
		tap(row(screen, "附中05届"));
		String port = System.getProperty("http.proxyPort");
		// Port 1 as the HTTP proxy makes the save request fail; the old value is put back in the
		// finally block.
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals("保存失败，请稍后重试", leave(screen));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// After the failed save the message-kind switch is still stored locally as off, while
		// organisation 101 keeps its earlier flag of 1, and the screen still returns to the main
		// screen.
		assertEquals(0, db.getAccountInt(10001, "flag_msg_userupdate"));
		assertEquals(1, (int) localActivityFlags().get(101));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
