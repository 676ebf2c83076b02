/*
 * Robolectric tests change rows in the store after login and then start the main screen's
 * background work by closing the sliding menu, relaunching with Start.launch, or confirming a
 * dialog. Each test then polls with Device.idleUntil until the change shows up in the menu, the
 * list, the notice tab or the store. setUp clears MainActivity's statics, and settle waits for
 * unnamed threads to end. Each test writes back the rows it changed in a finally block, so later
 * tests see the seed data again.
 */
package com.selnevio.xkt.activity.contacts.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnevio.constants.Constants;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.GroupItem;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/** What the main screen fetches and syncs in the background, and the queued writes it replays. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private MainActivity main;
	private Store store;

	@Before
	public void setUp() throws Exception {
		// Device.setUp returns the server, and its store is kept so tests can edit it directly.
		store = Device.setUp().store();
		// a new app process: the main screen's statics as the class loader leaves them
		MainActivity.sortBy = "name";
		MainActivity.groupSelection = null;
		MainActivity.groupList = null;
		MainActivity.contactAdapter = null;
		Constants.isFirstRun = false;
	}

	/** Lets the app's background threads of this test end, so none writes into the next test's data. */
	@After
	public void settle() throws InterruptedException {
		Device.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().matches("Thread-\\d+") && t.isAlive()), 5000);
	}

	/**
	 * Arguments alternate key, value: a Number becomes a numeric property and any other value is
	 * cast to String. For example json("quit", 0) gives {"quit":0}. An odd count fails at kv[i +
	 * 1].
	 */
	private static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Number)
				o.addProperty((String) kv[i], (Number) kv[i + 1]);
			else
				o.addProperty((String) kv[i], (String) kv[i + 1]);
		return o;
	}

	private void tapMenu(String name) throws Exception {
		if (!main.getSlidingMenu().isMenuShowing())
			shadowOf(main).clickMenuItem(android.R.id.home);
		int i = menuNames().indexOf(name);
		assertTrue(name + " in " + menuNames(), i >= 0);
		((ListView) main.getSlidingMenu().findViewById(R.id.peoplelist_grouplist)).performItemClick(null, i, i);
	}

	private static List<String> menuNames() {
		List<String> names = new ArrayList<String>();
		for (Object item : MainActivity.groupList)
			names.add(((GroupItem) item).getName());
		return names;
	}

	private static List<String> listed() {
		List<String> names = new ArrayList<String>();
		// The null check lets polling start before the first load has set an adapter; until then
		// the list is empty.
		if (MainActivity.contactListView.getAdapter() != null)
			for (int i = 0; i < MainActivity.contactListView.getAdapter().getCount(); i++)
				names.add(((ContactDetails) MainActivity.contactListView.getAdapter().getItem(i)).getName());
		return names;
	}

	private static String dialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Returns null when no dialog exists or the latest one is closed; otherwise
		// "title|message", which the tests compare as one string.
		return d == null || !d.isShowing() ? null : shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
	}

	/** Opens and closes the sliding menu: its closing starts the group sync. */
	private void openAndCloseMenu() {
		// Opening the menu first, if needed, makes sure the last click is the one that closes it.
		if (!main.getSlidingMenu().isMenuShowing())
			shadowOf(main).clickMenuItem(android.R.id.home);
		shadowOf(main).clickMenuItem(android.R.id.home);
	}

	private void logIn() throws Exception {
		main = (MainActivity) Start.logIn("13800000001", "123456");
		assertTrue(Device.idleUntil(() -> listed().contains("陈静"), 3000));
	}

	/** Confirms the joined- or kicked-groups dialog and waits for the group list it fetches again. */
	private void confirmAndAwaitTheGroupList() throws InterruptedException {
		// A refetch replaces groupSelection, so comparing references shows when the new list has
		// arrived.
		Object before = MainActivity.groupSelection;
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Device.idleUntil(() -> MainActivity.groupSelection != before, 5000));
	}

	/** Presses a button of the dialog now showing. */
	private static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs the handlers the click posted before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void joinedGroupIsAnnouncedAndItsMembersDownloadedWhenOpened() throws Exception {
		logIn();
		// Adding uid 10001 (the logged-in member) to group 103 is what the sync reports as a newly
		// joined group.
		int ufid = store.addMember(103, json("uid", 10001, "name", "张伟", "phone_1", "13800000001"));
		try {
			openAndCloseMenu();
			assertTrue(Device.idleUntil(() -> "您加入了新的组织|您加入了新的组织：杭州青年创业者协会，请检查组织列表".equals(dialog()), 5000));
			confirmAndAwaitTheGroupList();
			assertTrue(menuNames().contains("杭创协"));
			// a change in a group already on the phone, made before the new group's download
			store.update("members", 1006, json("phone_1", "13911116666"));
			tapMenu("杭创协");
			assertTrue(Device.idleUntil(() -> listed().containsAll(Arrays.asList("郑浩", "黄蕾", "李娜")), 5000));
			assertEquals("正在获取联系人列表，请稍等", shadowOf((AlertDialog) main.waitDialog).getMessage().toString());
			main = (MainActivity) Start.launch();
			main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
			assertTrue(Device.idleUntil(() -> Start.texts(main).contains("赵敏更新了资料"), 5000));
			main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
			tapMenu("附中05届");
			assertTrue(Device.idleUntil(() -> listed().contains("赵敏"), 5000));
			// The row at the same index in tagList carries the updated number, read back through
			// getEmail.
			assertEquals("13911116666", ((ContactDetails) MainActivity.tagList.get(listed().indexOf("赵敏"))).getEmail());
		} finally {
			store.delete("members", ufid);
			store.update("members", 1006, json("phone_1", "13900000006"));
		}
	}

	@Test
	public void removedGroupIsAnnouncedAndLeavesTheMenu() throws Exception {
		logIn();
		// Deleting the logged-in member's row 1011 makes the sync report a removal from 计09; the
		// finally block writes quit 0 back to that row.
		store.delete("members", 1011);
		try {
			openAndCloseMenu();
			assertTrue(Device.idleUntil(() -> "您被踢出组织|您已被管理员踢出计09，请检查组织列表".equals(dialog()), 5000));
			confirmAndAwaitTheGroupList();
			assertFalse(menuNames().contains("计09"));
			assertTrue(menuNames().contains("附中05届"));
		} finally {
			store.update("members", 1011, json("quit", 0));
		}
	}

	@Test
	public void kickedFromItsOnlyGroupTheMemberRefetchesTheListAfterANetworkError() throws Exception {
		// This account's only group is 杭创协, so being removed from it leads to a dialog that asks
		// for the group list to be fetched again.
		main = (MainActivity) Start.logIn("wangqiang@mail.example", "qwerty123");
		assertTrue(Device.idleUntil(() -> listed().contains("郑浩"), 3000));
		store.delete("members", 1021);
		String port = System.getProperty("http.proxyPort");
		try {
			openAndCloseMenu();
			assertTrue(Device.idleUntil(() -> "您已被踢除|对不起，您已被管理员踢出杭创协，请选择其他组织进入".equals(dialog()), 5000));
			// Port 1 makes the app's requests fail, so confirming produces the network-error
			// dialog; the saved port is put back in finally.
			System.setProperty("http.proxyPort", "1");
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(Device.idleUntil(() -> "网络连接失败|网络连接超时，请检查网络".equals(dialog()), 5000));
			press(DialogInterface.BUTTON_NEGATIVE);
			assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
			System.setProperty("http.proxyPort", port);
			store.update("members", 1021, json("quit", 0));
			// With the port and membership restored, the positive button fetches again, and 杭创协
			// comes back to the menu.
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(Device.idleUntil(() -> menuNames().contains("杭创协"), 5000));
			tapMenu("杭创协");
			assertTrue(Device.idleUntil(() -> listed().contains("郑浩"), 5000));
		} finally {
			System.setProperty("http.proxyPort", port);
			store.update("members", 1021, json("quit", 0));
		}
	}

	@Test
	public void newPublicGroupIsSyncedAndItsEntriesDownloadedWhenOpened() throws Exception {
		logIn();
		// A new public group with one entry counts as a joined group; its entries are only
		// downloaded when it is opened.
		store.insert("pg", json("pgid", 203, "name", "北京医院电话", "short_name", "医院电话", "tag", "常用电话"));
		store.insert("pgfield", json("pgfid", 2021, "pgid", 203, "name", "协和医院", "phone", "010-69156114", "address", "东单",
				"remark", "", "groupby", "医院"));
		try {
			openAndCloseMenu();
			assertTrue(Device.idleUntil(() -> "您加入了新的组织|您加入了新的组织：北京医院电话，请检查组织列表".equals(dialog()), 5000));
			confirmAndAwaitTheGroupList();
			assertTrue(menuNames().contains("北京医院电话"));
			tapMenu("北京医院电话");
			assertTrue(Device.idleUntil(() -> Start.texts(main).containsAll(Arrays.asList("医院", "协和医院")), 5000));
			assertEquals("正在获取公共群组信息，请稍等", shadowOf((AlertDialog) main.waitDialog).getMessage().toString());
		} finally {
			store.delete("pgfield", 2021);
			store.delete("pg", 203);
		}
	}

	@Test
	public void memberAndEntryChangesAreSyncedAtTheNextStart() throws Exception {
		logIn();
		// Three changes are made while the app runs: an existing member's phone, a new member in
		// 1班, and a public entry's phone. All three should be picked up at the next launch.
		store.update("members", 1004, json("phone_1", "13911112222"));
		int ufid = store.addMember(101, json("name", "马超", "phone_1", "13900000099", "classes", "1班"));
		store.update("pgfield", 2004, json("phone", "010-58800999"));
		try {
			main = (MainActivity) Start.launch();
			main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
			assertTrue(Device.idleUntil(() -> Start.texts(main).contains("马超、陈静更新了资料"), 5000));
			main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
			// Switching to 计09 and back makes 附中05届 reload, so the new member and the changed
			// number show.
			tapMenu("计09");
			tapMenu("附中05届");
			assertTrue(Device.idleUntil(() -> listed().contains("马超"), 5000));
			assertTrue(Start.texts(main).contains("13911112222"));
			tapMenu("校园常用电话");
			assertTrue(Device.idleUntil(() -> MainActivity.expandListView.isShown(), 5000));
			// The first section is expanded so that entry 2004's row, with the new phone, is
			// drawn.
			MainActivity.expandListView.expandGroup(0);
			assertTrue(Device.idleUntil(() -> Start.texts(main).contains("010-58800999"), 2000));
		} finally {
			store.delete("members", ufid);
			store.update("members", 1004, json("phone_1", "13900000004"));
			store.update("pgfield", 2004, json("phone", "010-58800120"));
		}
	}

	@Test
	public void reportsStatisticsAtTheNextStart() throws Exception {
		logIn();
		main.findPeopleButton.performClick();
		((ListView) main.recentPopup.getContentView().findViewById(R.id.main_optionsList)).performItemClick(null, 1, 1);
		assertEquals(FindLostPeopleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The count before the launch makes index `before` the first stats row sent after it.
		int before = store.received("stats").size();
		Start.launch();
		assertTrue(Device.idleUntil(() -> store.received("stats").size() > before, 5000));
		JsonObject row = store.received("stats").get(before);
		assertEquals(51, row.get("type").getAsInt());
		assertEquals(101, row.get("gid").getAsInt());
		assertEquals("2", row.get("value").getAsString());
		// After reporting, the logged-in member has no recent visits left in the local table.
		assertEquals(0, MainActivity.db.getRecentVisits(MainActivity.loginUid).getCount());
	}

	@Test
	public void replaysAQueuedUploadAtTheNextStart() throws Exception {
		logIn();
		// The queued URL carries the account's stored token and a URL-encoded JSON list; it is
		// logged with type 4 and the current time in seconds.
		String url = "https://www.contactfinder.example/apiV2/onUserSupplyUserfield.php?eid=" + Constants.protocolVersion
				+ "&uid=10001&token=" + MainActivity.db.getAccountValue(10001, "token") + "&gid=101&info_list="
				+ URLEncoder.encode("[{\"ufid\":1005,\"phone_1\":\"13900000005\"}]", "UTF-8");
		MainActivity.db.insertLog(10001, url, 4, System.currentTimeMillis() / 1000L);
		try {
			Start.launch();
			// The log entry disappears once it has been replayed, and the store then holds the
			// uploaded phone number.
			assertTrue(Device.idleUntil(() -> MainActivity.db.getLogs(10001, 4).getCount() == 0, 5000));
			assertEquals("13900000005", store.row("members", 1005).get("phone_1").getAsString());
		} finally {
			store.update("members", 1005, json("phone_1", ""));
		}
	}

	@Test
	public void aRefusedTokenEndsTheSessionAfterOneRetry() throws Exception {
		logIn();
		// A token the server refuses leads, per the dialog below, to the account-cancelled
		// message. Confirming it starts DesktopActivity and finishes the main screen.
		MainActivity.db.setToken(10001, "expired");
		openAndCloseMenu();
		assertTrue(Device.idleUntil(() -> "您的账号已被注销|对不起，您的帐户已经被管理员注销，请重新注册或联系管理员".equals(dialog()), 5000));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DesktopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
