/*
 * Robolectric tests of the activity-notice screens: the notice list with its tap, long-press and
 * menu actions, the detail screen with sign-up and cancel, past and server-deleted notices, and
 * the postscript screen. Before every test, setUp resets the device, makes seed messages 301 to
 * 304 live again on the server, logs in, and waits until the local database holds two unread
 * notices for user 10001. It records the aid of message 301 as upcoming and the other notice's aid
 * as past. Tests read results back through DatabaseManager cursors, which count closes. Dialogs
 * are driven with confirm and choose, which idle the main looper so each click's toasts and
 * database writes land before the assertions.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityMessage;
import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMsgTest {

	/**
	 * Database opened under the name "chahaoyou"; every query here is for user 10001.
	 */
	private DatabaseManager db;
	/** aid of the upcoming notice 301 and of the past one 302 (signed up by 10001) */
	private int upcoming, past;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// The seed messages are made live before logging in, so the wait below can see both
		// notices arrive.
		redeliverSeedMessages();
		Start.logIn("13800000001", "123456");
		db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// Each poll opens a fresh cursor and count closes it; the condition needs exactly two
		// unread rows.
		assertTrue(Device.idleUntil(() -> count(db.getUnreadNotices(10001)) == 2, 5000));
		Cursor c = db.getUnreadNotices(10001);
		// Message 301 gives upcoming and any other mid gives past, so this split relies on the
		// exactly-two rows the wait above ensured.
		while (c.moveToNext())
			if (c.getInt(c.getColumnIndex("mid")) == 301)
				upcoming = c.getInt(c.getColumnIndex("aid"));
			else
				past = c.getInt(c.getColumnIndex("aid"));
		c.close();
	}

	/** The server keeps the acknowledgements of earlier tests of the JVM: the seed notices and news are edited anew. */
	static void redeliverSeedMessages() throws Exception {
		com.google.gson.JsonObject live = new com.google.gson.JsonObject();
		live.addProperty("quit", 0);
		for (int mid = 301; mid <= 304; mid++)
			Device.server().store().update("messages", mid, live);
	}

	/**
	 * Returns the row count and closes the cursor, so it suits only cursors that are not read
	 * afterwards; assertions can then compare counts without leaking cursors.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/**
	 * Needs an AlertDialog shown by the step before; idling the looper lets the click's handler
	 * post its toast and finish its writes before the caller asserts.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The item index means what the screen's long-press dialog lists: here 0 is delete and 1 is
	 * mark this and earlier read.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * setup() runs the activity through create, start and resume, so the detail has already read
	 * the aid extra when it is returned.
	 */
	private ActivityMsgDetailActivity detail(int aid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMsgDetailActivity.class).putExtra("aid", aid);
		return Robolectric.buildActivity(ActivityMsgDetailActivity.class, intent).setup().get();
	}

	/** The list shows the notices; a tap opens the detail, a long press deletes, the menu marks all read. */
	@Test
	public void activityList() throws Exception {
		// The list is built after setUp's sync, so its items come from the two stored notices.
		ActivityMsgListActivity list = Robolectric.buildActivity(ActivityMsgListActivity.class).setup().get();
		assertTrue(Start.texts(list).containsAll(java.util.Arrays.asList("毕业十周年聚会", "计09级春季登山")));
		ListView view = (ListView) list.findViewById(R.id.msg_activitylist);
		// the past notice's row shows only the "over" mark, not the signed-up one
		View pastRow = view.getChildAt(((Message2) list.items.get(0)).getId() == past ? 0 : 1);
		assertEquals(View.GONE, pastRow.findViewById(R.id.msg_activitylist_item_signup).getVisibility());
		// Tapping row 0 starts the detail with that item's id as aid and marks it read, leaving 1
		// of the 2 unread.
		shadowOf(view).performItemClick(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityMsgDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((Message2) list.items.get(0)).getId(), next.getIntExtra("aid", 0));
		assertEquals(1, count(db.getUnreadNotices(10001)));

		Device.menu(list, R.id.msg_activitylist_readall);
		confirm();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(db.getUnreadNotices(10001)));

		// Both notices are read by now, so the long-press dialog has delete as its only item;
		// afterwards the adapter holds 1 row and the database 1 read notice.
		view.getChildAt(1).performLongClick();
		choose(0); // read already: only "删除"
		assertEquals(1, view.getAdapter().getCount());
		assertEquals(1, count(db.getReadNotices(10001)));
	}

	/** Rules: a signed-up notice still to come stays on delete and delete-all; "mark earlier read". */
	@Test
	public void signedUpNoticesAreKept() throws Exception {
		// The flag is set before the list is built, so the list sees the upcoming notice as signed
		// up.
		db.setSignupFlag(upcoming, "flag_signup", 1);
		ActivityMsgListActivity list = Robolectric.buildActivity(ActivityMsgListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.msg_activitylist);
		// Row index of the upcoming notice, found by the same first-item comparison as in
		// activityList.
		int first = ((Message2) list.items.get(0)).getId() == upcoming ? 0 : 1;
		// The test expects that marking row 1 and the rows before it as read leaves no unread
		// notice, whichever notice row 1 holds.
		view.getChildAt(1).performLongClick();
		choose(1); // mark this and earlier read
		assertEquals(0, count(db.getUnreadNotices(10001)));
		// Deleting the signed-up upcoming notice is refused with a toast, and the row stays.
		view.getChildAt(first).performLongClick();
		choose(0);
		assertEquals("您已报名该活动，无法删除", ShadowToast.getTextOfLatestToast());
		// Delete-all removes only the past notice: one row remains, it is upcoming, and the
		// database still has one read notice.
		Device.menu(list, R.id.msg_activitylist_deleteall);
		confirm();
		assertEquals("为您保存已报名活动", ShadowToast.getTextOfLatestToast());
		assertEquals(1, view.getAdapter().getCount());
		assertEquals(upcoming, ((Message2) list.items.get(0)).getId());
		assertEquals(1, count(db.getReadNotices(10001)));
	}

	/** The detail fetches who signed up; sign up and cancel go to the server and show its names. */
	@Test
	public void signUpAndCancel() throws Exception {
		ActivityMsgDetailActivity screen = detail(upcoming);
		// Comparing the count minus 1 with 0 asserts that exactly one notice is still unread,
		// because opening upcoming marked it read.
		assertEquals(0, count(db.getUnreadNotices(10001)) - 1); // marked read on opening
		// The sign-up list comes from the server, so the test waits for the count of one existing
		// sign-up.
		assertTrue(Device.idleUntil(() -> Start.texts(screen).contains("最近报名[1]"), 5000));
		assertTrue(Start.texts(screen).contains("李娜"));
		// Signing up raises the count from 1 to 2, lists both names, and stores the signed-up flag
		// locally.
		screen.findViewById(R.id.msg_activity_detail_signup).performClick();
		assertTrue(Device.idleUntil(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Start.texts(screen).containsAll(java.util.Arrays.asList("最近报名[2]", "张伟、李娜")));
		assertTrue(new ActivityMessage(upcoming, db).isSignedUp());
		// Cancelling brings the count back to 1, clears the local flag, and shows the sign-up
		// button again.
		screen.findViewById(R.id.msg_activity_detail_unsignup).performClick();
		assertTrue(Device.idleUntil(() -> "取消报名成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Start.texts(screen).contains("最近报名[1]"));
		assertFalse(new ActivityMessage(upcoming, db).isSignedUp());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_activity_detail_signup).getVisibility());
	}

	/** Rules: a past notice can't be signed up for; a notice the server deleted leaves the list. */
	@Test
	public void pastAndDeletedNotices() throws Exception {
		ActivityMsgDetailActivity over = detail(past);
		// For the past notice the button shows the ended label and has no click listener, so it
		// cannot sign up.
		Button button = (Button) over.findViewById(R.id.msg_activity_detail_signup);
		assertEquals("活动已结束", button.getText().toString());
		assertFalse(button.hasOnClickListeners());

		// Upcoming is message 301, so opening its detail after this deletion gives the deleted
		// toast, finishes the screen, and leaves one notice in total in the database.
		Device.server().store().delete("messages", 301);
		ActivityMsgDetailActivity gone = detail(upcoming);
		assertTrue(Device.idleUntil(() -> "此活动已被管理员删除，请查看其它活动".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(gone.isFinishing());
		assertEquals(1, count(db.getUnreadNotices(10001)) + count(db.getReadNotices(10001)));
	}

	/** A postscript signs the user up with it and goes back to the detail, which shows the sign-up. */
	@Test
	public void postscript() throws Exception {
		ActivityMsgPsActivity ps = Robolectric.buildActivity(ActivityMsgPsActivity.class,
				new Intent().putExtra("aid", upcoming)).setup().get();
		// Submitting with no text only shows a toast; the looper is idled so the toast is posted
		// before it is read.
		ps.findViewById(R.id.msg_activity_ps_submit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("您必须输入一些内容才可以提交", ShadowToast.getTextOfLatestToast());
		((EditText) ps.findViewById(R.id.msg_activity_ps_content)).setText("带家属两人");
		ps.findViewById(R.id.msg_activity_ps_submit).performClick();
		assertTrue(Device.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The submit both signs up and stores the entered text as the remark in the local record.
		ActivityMessage stored = new ActivityMessage(upcoming, db);
		assertTrue(stored.isSignedUp());
		assertEquals("带家属两人", stored.getRemark());
		// After submitting, the postscript screen starts the detail with the same aid; the detail
		// built from that intent shows the cancel label and a count of 2.
		Intent next = shadowOf(ps).getNextStartedActivity();
		assertEquals(upcoming, next.getIntExtra("aid", 0));
		ActivityMsgDetailActivity screen = Robolectric.buildActivity(ActivityMsgDetailActivity.class, next).setup().get();
		assertTrue(Device.idleUntil(() -> Start.texts(screen).containsAll(java.util.Arrays.asList("取消报名", "最近报名[2]", "张伟、李娜")), 5000));
		// The server keeps sign-ups across tests in the JVM, so cancelling here keeps later tests
		// starting from one sign-up.
		screen.findViewById(R.id.msg_activity_detail_unsignup).performClick(); // the server as it was
		assertTrue(Device.idleUntil(() -> "取消报名成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
