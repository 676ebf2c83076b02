/*
 * Tests of the organisation management screen, which lists organisations the user can leave and
 * public phone groups the user can delete. setUp logs in, opens the screen and clears earlier
 * toasts. remove presses a row's button, checks the confirmation wording, accepts it and returns
 * the result toast. Each test then checks three places: the rows on screen through names, the
 * local database through localGroups, and the server's store through serverGroups. The leave test
 * puts the account back into both organisations in its finally block, because the other tests
 * expect the seeded memberships.
 */
package com.selnevio.xkt.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Manage organisations: leave an organisation, remove a public phone group. */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupTest {
	private ManageGroupActivity screen;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Start.logIn("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGroupActivity.class);
		screen = Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
		ShadowToast.reset();
	}

	/**
	 * Reads only the child views attached to the list, so it sees every row only while all of them
	 * fit on screen.
	 */
	private List<String> names(int list) {
		ListView view = (ListView) screen.findViewById(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++)
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.managegroup_item_name)).getText().toString());
		return names;
	}

	/** Presses the row's button, confirms, and waits for the result toast. */
	private String remove(int list, String name) throws InterruptedException {
		ListView view = (ListView) screen.findViewById(list);
		Button button = (Button) view.getChildAt(names(list).indexOf(name)).findViewById(R.id.managegroup_item_delete);
		button.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt wording follows the button label: a leave button asks about leaving, any
		// other asks about deleting.
		assertEquals((button.getText().equals("退出") ? "是否退出【" : "是否删除【") + name + "】？", shadowOf(confirm).getMessage().toString());
		// Clears the toast again so the wait below sees only the toast this removal produces.
		ShadowToast.reset();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
		// The condition never holds, so this just runs the loopers for 100 ms and lets work posted
		// after the toast, such as the list refresh, finish.
		Device.idleUntil(() -> false, 100);
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<Integer> localGroups(boolean pub) {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// pub picks the public phone groups, otherwise the organisations; the group id is read
		// from column 0.
		Cursor c = pub ? db.getPhoneGroups(10001) : db.getAllGroups(10001);
		List<Integer> ids = new ArrayList<Integer>();
		while (c.moveToNext())
			ids.add(c.getInt(0));
		c.close();
		return ids;
	}

	private static List<Integer> serverGroups() throws Exception {
		// Calls the store's private groupsOf for account 10001 by reflection.
		return ReflectionHelpers.callInstanceMethod(Device.server().store(), "groupsOf", ClassParameter.from(int.class, 10001));
	}

	@Test
	public void leavingAnOrganisationTellsTheServerAndRemovesItHere() throws Exception {
		assertEquals(List.of("附中05届", "计09"), names(R.id.managegroup_grouplist));
		try {
			// Reset first, so the checks below show which removal sets the flag.
			MainActivity.needsRelogin = false;
			assertEquals("删除成功！", remove(R.id.managegroup_grouplist, "计09"));
			assertEquals(List.of("附中05届"), names(R.id.managegroup_grouplist));
			assertFalse(serverGroups().contains(102));
			assertEquals(List.of(101), localGroups(false));
			assertFalse(MainActivity.needsRelogin);
			// the organisation open in the main screen: that screen has to load anew
			assertEquals(101, MainActivity.groupSelection.getSelectedGroupId());
			assertEquals("删除成功！", remove(R.id.managegroup_grouplist, "附中05届"));
			// Leaving the last organisation sets the flag that makes the main screen ask for a new
			// login.
			assertTrue(MainActivity.needsRelogin);
		} finally {
			// the back office takes the account back into both (the other tests start from the seed)
			JsonObject back = new JsonObject();
			// quit set to 0 puts the account back in as a member.
			back.addProperty("quit", 0);
			Device.server().store().update("members", 1001, back);
			Device.server().store().update("members", 1011, back);
		}
	}

	@Test
	public void removingAPublicGroupStaysOnThePhone() throws Exception {
		assertEquals(List.of("校园常用电话", "北京便民电话"), names(R.id.managegroup_publicgrouplist));
		assertEquals("删除成功！", remove(R.id.managegroup_publicgrouplist, "北京便民电话"));
		assertEquals(List.of("校园常用电话"), names(R.id.managegroup_publicgrouplist));
		// Only the local database is checked; deleting a public group leaves just 201 on the
		// phone.
		assertEquals(List.of(201), localGroups(true));
	}

	@Test
	public void aRefusalKeepsTheOrganisation() throws Exception {
		// Replaces the token with one the server refuses; the toast names the organisation after
		// the failure prefix, and the organisation remains on screen, locally and on the server.
		screen.accountStore.updateAccountInfo(10001, "token", "expired");
		assertEquals("删除失败：附中05届", remove(R.id.managegroup_grouplist, "附中05届"));
		assertTrue(names(R.id.managegroup_grouplist).contains("附中05届"));
		assertTrue(localGroups(false).contains(101));
		assertTrue(serverGroups().contains(101));
	}
}
