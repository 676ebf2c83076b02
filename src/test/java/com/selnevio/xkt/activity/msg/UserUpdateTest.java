/*
 * Robolectric tests of the contact-update messages. setUp logs in, changes one member's phone and
 * company directly in the server's store, relaunches the app so it syncs, and waits until the
 * local database holds an unread update for account 10001. The tests then drive the message
 * category fragment and the update list activity, check the intents each tap starts, and query the
 * database through count to see which updates stay unread or stored. The dialog helpers act on the
 * latest dialog and then drain the main looper, so that dialog's effects have landed before the
 * next assertion.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import java.util.Arrays;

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
public class UserUpdateTest {

	private DatabaseManager db;
	/**
	 * Static, so it keeps counting across the test instances JUnit creates; each setUp writes
	 * values with a new suffix, so they differ from what the store already holds and the expected
	 * texts are built from the same number.
	 */
	private static int edits;

	/** Logs in, then 刘洋 (ufid 1003) changes number and company on the server and the app starts again and syncs. */
	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Start.logIn("13800000001", "123456");
		db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		JsonObject change = new JsonObject();
		// The pre-increment happens here, so the company on the next line reuses the same suffix:
		// the first run writes suffix 1 into both fields.
		change.addProperty("phone_1", "1391111000" + ++edits);
		change.addProperty("company", "招商银行" + edits);
		// The change goes into the server's store only; the app learns of it through the sync that
		// the next launch starts.
		Device.server().store().update("members", 1003, change);
		Start.launch();
		// Polls for up to 5000 ms; every test needs an unread update to exist, so setUp fails here
		// rather than letting a test run against an empty list.
		assertTrue(Device.idleUntil(() -> count(db.getUnreadUserUpdates(10001)) > 0, 5000));
	}

	/**
	 * Closes the cursor after taking its row count, so callers can pass a fresh query result
	 * inline without leaving it open.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/**
	 * Clicks the positive button of the most recent alert dialog, then idles the main looper so
	 * the posted work, such as database writes and toasts, runs before the caller checks.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The index counts rows in the latest dialog's item list; which action it picks depends on
	 * that menu's current entries, which shrink once the update has been read (see
	 * saveToPhoneBook).
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	/** The update is listed; a tap opens the contact with the changed fields marked and marks it read. */
	@Test
	public void contactUpdates() throws Exception {
		// Refreshing and idling makes the fragment's texts include the update that setUp synced.
		MsgCategoryFragment.instance.refresh();
		ShadowLooper.idleMainLooper();
		assertTrue(Start.texts(MsgCategoryFragment.instance.getActivity()).containsAll(Arrays.asList("1人最近更新", "刘洋更新了资料")));
		UserUpdateListActivity list = Robolectric.buildActivity(UserUpdateListActivity.class).setup().get();
		// The row's second text joins the two changed fields with a newline, phone first and
		// company second, both carrying the current suffix.
		assertTrue(Start.texts(list).containsAll(Arrays.asList("刘洋", "更新后手机：1391111000" + edits + "\n更新后单位：招商银行" + edits)));
		shadowOf((ListView) list.findViewById(R.id.msg_userupdatelist)).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("com.selnevio.xkt.activity.contacts.detail.DetailActivity", detail.getComponent().getClassName());
		assertEquals(1003, detail.getIntExtra("contactUfid", 0));
		assertTrue(detail.getBooleanExtra("displayUpdate", false));
		// updateFlags has 16 slots, one per profile field; only slots 1 and 9 may be true here,
		// because setUp changed just those two fields.
		boolean[] changed = new boolean[16];
		changed[1] = changed[9] = true; // phone_1 and company
		assertArrayEquals(changed, detail.getBooleanArrayExtra("updateFlags"));
		// Tapping the row marks the update read, so no unread update remains.
		assertEquals(0, count(db.getUnreadUserUpdates(10001)));
	}

	/** Long-press "mark read", menu "mark all read" with none left, menu "delete all" empties the list. */
	@Test
	public void markReadAndClear() throws Exception {
		UserUpdateListActivity list = Robolectric.buildActivity(UserUpdateListActivity.class).setup().get();
		((ListView) list.findViewById(R.id.msg_userupdatelist)).getChildAt(0).performLongClick();
		// Item 0 of the long-press menu marks this one update read while it is still unread.
		choose(0);
		assertEquals(0, count(db.getUnreadUserUpdates(10001)));
		// With nothing left unread, confirming "mark all read" only shows the no-unread toast.
		Device.menu(list, R.id.msg_userupdatelist_readall);
		confirm();
		assertEquals("暂无未读消息", ShadowToast.getTextOfLatestToast());
		// Deleting all also removes read updates: the empty hint appears and getUserUpdates
		// returns no rows.
		Device.menu(list, R.id.msg_userupdatelist_deleteall);
		confirm();
		assertEquals(View.VISIBLE, list.findViewById(R.id.msg_userupdatelist_emptyhint).getVisibility());
		assertEquals(0, count(db.getUserUpdates(10001)));
	}

	/** Long-press "save to the phone book" adds 刘洋 with the new number, or merges into a local 刘洋. */
	@Test
	public void saveToPhoneBook() throws Exception {
		UserUpdateListActivity list = Robolectric.buildActivity(UserUpdateListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.msg_userupdatelist);
		view.getChildAt(0).performLongClick();
		// While the update is unread, "save to the phone book" is item 3. With no local contact of
		// that name it starts an ACTION_INSERT that carries the name and the new number.
		choose(3);
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("刘洋", insert.getStringExtra("name"));
		assertEquals("1391111000" + edits, insert.getStringExtra("phone"));

		// The first local contact gets id 1, which is why the edit URI below ends in /1.
		Device.Contacts.add("刘洋", "13900000003");
		view.getChildAt(0).performLongClick();
		choose(1); // now read: "删除", "保存到本地通讯录"
		choose(0); // the local 刘洋
		// Choosing a matching local contact starts an ACTION_EDIT on that contact, with the new
		// number as the phone extra to merge in.
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());
		assertEquals("1391111000" + edits, edit.getStringExtra("phone"));
	}
}
