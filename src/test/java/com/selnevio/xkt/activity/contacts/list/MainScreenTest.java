/*
 * Robolectric tests log a member in through Start and drive the main screen: its sliding group
 * menu, its name-ordered and class-sorted lists, the long-press actions on a row, the action-bar
 * buttons, and the tabs with the notice badge and the update prompt. The helpers read rows, menu
 * groups and section titles straight from MainActivity's static views and lists. setUp clears
 * those statics first, so each test begins from the same state. Tests that add rows to the store
 * through Device.server() undo them in finally blocks, so later tests see the seed again.
 */
package com.selnevio.xkt.activity.contacts.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnevio.constants.Constants;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.ContactInfo;
import com.selnevio.model.GroupItem;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.search.SearchActivity;
import com.selnevio.xkt.activity.setting.CreateGroupActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen of a logged-in member: menu, contact list, row actions, tabs, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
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
		// The pattern only matches the default names that unnamed threads get ("Thread-0",
		// "Thread-1", ...). The wait gives up after 5000 ms and its result is ignored, so a thread
		// that is still running does not fail the test.
		Device.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().matches("Thread-\\d+") && t.isAlive()), 5000);
	}

	private void logIn() throws Exception {
		main = (MainActivity) Start.logIn("13800000001", "123456");
		// Waiting for an adapter means the first contact load has reached the list; listed() calls
		// getAdapter() without a null check, so the tests depend on this wait.
		assertTrue(Device.idleUntil(() -> MainActivity.contactListView.getAdapter() != null, 3000));
	}

	/** Opens the sliding menu with the home icon (when closed) and taps its entry of that name. */
	private void tapMenu(String name) throws Exception {
		// The home icon toggles the menu, so it is only clicked while the menu is closed; clicking
		// it when open would close it.
		if (!main.getSlidingMenu().isMenuShowing())
			shadowOf(main).clickMenuItem(android.R.id.home);
		// indexOf gives -1 for a missing name, and the assertion message then prints the current
		// menu. The click position is used as both position and id, which assumes the menu rows
		// are in the same order as groupList.
		int i = menuNames().indexOf(name);
		assertTrue(name + " in " + menuNames(), i >= 0);
		((ListView) main.getSlidingMenu().findViewById(R.id.peoplelist_grouplist)).performItemClick(null, i, i);
	}

	private static List<String> menuNames() {
		List<String> names = new ArrayList<String>();
		// The cast needs every entry to be a GroupItem, and groupList is null until a login has
		// loaded it.
		for (Object item : MainActivity.groupList)
			names.add(((GroupItem) item).getName());
		return names;
	}

	/** The rows of the contact list in name order: names and letter headers. */
	private static List<String> listed() {
		List<String> names = new ArrayList<String>();
		// Letter headers are ContactDetails rows too, with the letter as their name, so a list
		// reads like [张伟, C, 陈静, L, ...].
		for (int i = 0; i < MainActivity.contactListView.getAdapter().getCount(); i++)
			names.add(((ContactDetails) MainActivity.contactListView.getAdapter().getItem(i)).getName());
		return names;
	}

	/** The section titles of the grouped list. */
	private static List<String> sections() {
		ExpandableListAdapter adapter = MainActivity.expandListView.getExpandableListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			titles.add(((TextView) adapter.getGroupView(i, false, null, MainActivity.expandListView)
					.findViewById(R.id.peoplelist_expandlist_group)).getText().toString());
		return titles;
	}

	/** Long-presses the row of that name and picks the action at index which. */
	private Intent act(String name, int which) {
		// The row index is the name's position in listed(); it is passed as both position and id,
		// with no row view.
		int row = listed().indexOf(name);
		MainActivity.contactListView.getOnItemLongClickListener().onItemLongClick(MainActivity.contactListView, null, row, row);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The long-press menu has three entries: index 0 calls, 1 texts, 2 forwards.
		assertEquals("[打电话, 发短信, 转发]", Arrays.toString(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(which);
		// This is null when no activity was started, as for a contact with no number.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void opensTheFirstGroupThenTheLastOneOpened() throws Exception {
		logIn();
		assertEquals("[我的组织, 附中05届, 计09, 常用电话, 校园常用电话, 北京便民电话, 功能选项, 创建组织]", menuNames().toString());
		assertEquals("[张伟, C, 陈静, L, 李娜, 刘洋, Z, 赵敏]", listed().toString());
		assertTrue(Start.texts(main).containsAll(Arrays.asList("附中05届", "组织", "通知", "个人中心")));
		assertTrue(ShadowToast.showedToast("已成功加载5人"));
		assertTrue(ShadowToast.showedToast("点击左上角图标，可以切换组织")); // the group-list guide, once
		// The reset means the later check only sees toasts shown after the group switch, which
		// shows the guide appears only once.
		ShadowToast.reset();
		tapMenu("计09");
		assertTrue(Device.idleUntil(() -> listed().contains("孙磊"), 5000));
		assertFalse(ShadowToast.showedToast("点击左上角图标，可以切换组织"));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// A fresh launch reopens the group that was open last (计09) instead of the first one.
		main = (MainActivity) Start.launch();
		assertTrue(Device.idleUntil(() -> listed().contains("孙磊"), 5000));
		assertTrue(Start.texts(main).contains("计09"));
	}

	@Test
	public void menuOpensAPublicGroupAndCreateGroup() throws Exception {
		logIn();
		tapMenu("校园常用电话");
		assertTrue(Device.idleUntil(() -> Start.texts(main).contains("后勤"), 5000));
		assertEquals("[后勤, 教学, 行政]", sections().toString());
		tapMenu("创建组织");
		assertEquals(CreateGroupActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sortsByClassAndBackReturnsToNameOrderWithItsAlphabetBar() throws Exception {
		logIn();
		MainActivity.groupNameButton.performClick();
		ListView options = (ListView) main.groupPopup.getContentView().findViewById(R.id.main_optionsList);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < options.getAdapter().getCount(); i++)
			labels.add(((ContactInfo) options.getAdapter().getItem(i)).getValue());
		assertEquals("[按姓名排序, 按班级排序, 按单位排序, 按常驻地排序]", labels.toString());
		// Item 1 (按班级排序) replaces the name list with the expandable list of class sections.
		options.performItemClick(null, 1, 1);
		assertTrue(Device.idleUntil(() -> MainActivity.expandListView.isShown(), 2000));
		assertEquals("[1班, 2班, 3班]", sections().toString());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.idleUntil(() -> MainActivity.contactListView.isShown(), 2000));
		assertEquals("[张伟, C, 陈静, L, 李娜, 刘洋, Z, 赵敏]", listed().toString());
		// a touch on the bar's last band ("Z") jumps to that letter
		long t = SystemClock.uptimeMillis();
		// y = height − 2 falls in the bar's last band and x = 5 lies inside the bar, so the touch
		// selects "Z" and shows it in the fast-position view.
		MainActivity.alphabetBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5,
				MainActivity.alphabetBar.getHeight() - 2, 0));
		assertEquals("Z", ((TextView) main.findViewById(R.id.peoplelist_fastposition)).getText().toString());
	}

	@Test
	public void actionBarButtonsOpenSearchAndGroupSms() throws Exception {
		logIn();
		main.findViewById(R.id.main_ab_group_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findPeopleButton.performClick();
		ListView options = (ListView) main.recentPopup.getContentView().findViewById(R.id.main_optionsList);
		assertEquals("群发短信", options.getAdapter().getItem(0));
		assertEquals("收集通讯录", options.getAdapter().getItem(1));
		options.performItemClick(null, 0, 0);
		// The group SMS screen is started for a result with request code 3, and the shown group's
		// id (101) is passed as "groupId".
		ShadowActivity.IntentForResult sms = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GroupSmsActivity.class.getName(), sms.intent.getComponent().getClassName());
		assertEquals(101, sms.intent.getIntExtra("groupId", 0));
		assertEquals(3, sms.requestCode);
		assertFalse(main.recentPopup.isShowing());
	}

	@Test
	public void callFromTheListThenFindsTheContactUnderRecent() throws Exception {
		logIn();
		Intent call = act("陈静", 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000004", call.getData().toString());
		// back from the call
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// A pause and resume stand in for coming back from the dialer; after the resume the menu
		// has 最近查看 first, holding the contact just called.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		assertEquals("最近查看", menuNames().get(0));
		tapMenu("最近查看");
		assertTrue(Device.idleUntil(() -> listed().equals(Arrays.asList("陈静")), 2000));
	}

	@Test
	public void textsAndForwardsAContactButCallsNoOneWithoutANumber() throws Exception {
		JsonObject member = new JsonObject();
		member.addProperty("name", "周杰");
		member.addProperty("email", "zhoujie@mail.example");
		// addMember returns the new member's ufid; it is used for the admins list and for deleting
		// the member afterwards.
		int ufid = Device.server().store().addMember(101, member);
		// an admin known by e-mail only: listed with the address in place of a number
		JsonObject admins = new JsonObject();
		admins.add("admins", JsonParser.parseString("[1001, " + ufid + "]"));
		Device.server().store().update("groups", 101, admins);
		try {
			logIn();
			Intent sms = act("李娜", 1);
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:13800000002", sms.getData().toString());
			Intent forward = act("李娜", 2);
			// A forward has no recipient, and the contact's name and number go in the "sms_body"
			// extra.
			assertEquals("smsto:", forward.getData().toString());
			assertEquals("姓名：李娜\n电话：13800000002", forward.getStringExtra("sms_body"));
			assertNull(act("周杰", 0));
			assertEquals("对不起，该联系人没有有效的电话号码", ShadowToast.getTextOfLatestToast());
		} finally {
			// Setting admins back to [1001] and deleting the added member restores group 101 for
			// the tests that follow.
			admins.add("admins", JsonParser.parseString("[1001]"));
			Device.server().store().update("groups", 101, admins);
			Device.server().store().delete("members", ufid);
		}
	}

	@Test
	public void callsAndTextsTheRealNumberWhereTheGroupHidesNumbers() throws Exception {
		// This account sees 杭创协, where the forwarded text shows a masked number but calls and
		// texts use the full one.
		main = (MainActivity) Start.logIn("13800000002", "abcdef");
		assertTrue(Device.idleUntil(() -> MainActivity.contactListView.getAdapter() != null, 3000));
		tapMenu("杭创协");
		assertTrue(Device.idleUntil(() -> listed().contains("郑浩"), 5000));
		assertEquals("tel:13900000023", act("郑浩", 0).getData().toString());
		assertEquals("smsto:13900000023", act("郑浩", 1).getData().toString());
		assertEquals("姓名：郑浩\n电话：1390****023", act("郑浩", 2).getStringExtra("sms_body"));
	}

	@Test
	public void badgeCountsNewNoticesAndTheNoticeTabShowsThem() throws Exception {
		// The time is in seconds: each notice starts one day ahead (86400 s) and ends 90000 s
		// ahead.
		long now = System.currentTimeMillis() / 1000;
		// 21 notices (mid 401 to 421) are more than the badge shows as a number, so it reads
		// "20+".
		for (int mid = 401; mid <= 421; mid++) {
			JsonObject notice = new JsonObject();
			// The key/value pairs are Object[] so that both the int and the long values go through
			// addProperty(String, Number).
			for (Object[] kv : new Object[][] { { "mid", mid }, { "gid", 101 }, { "type", 5 }, { "from_uid", 10001 },
					{ "start_time", now + 86400 }, { "end_time", now + 90000 } })
				notice.addProperty((String) kv[0], (Number) kv[1]);
			notice.addProperty("title", "班级聚会" + mid);
			Device.server().store().insert("messages", notice);
		}
		logIn();
		assertTrue(Device.idleUntil(() -> MainActivity.newMsgBadge.isShown() && MainActivity.newMsgBadge.getText().toString().equals("20+"), 5000));
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		assertEquals(1, main.pager.getCurrentItem());
		assertTrue(Device.idleUntil(() -> String.join(" ", Start.texts(main)).contains("班级聚会421"), 3000));
		// the message screens come back to the main screen on this tab
		MainActivity back = Robolectric.buildActivity(MainActivity.class,
				new Intent(main, MainActivity.class).putExtra("default_page", 1)).setup().get();
		assertEquals(1, back.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void offersANewerVersionOnThePersonalTab() throws Exception {
		Device.server().store().publishRelease("0207012", "http://download.contacts-app.example/new.apk", "修复若干问题");
		logIn();
		// The newer release is only recorded as flag_newapp at login; no dialog is shown until the
		// personal tab is selected.
		assertTrue(Device.idleUntil(() -> "1".equals(MainActivity.db.getConfigValue("flag_newapp")), 3000));
		assertFalse(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("更新内容：\n修复若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] open = new Intent[1];
		// A one-element array carries the started intent out of the lambda, which can only capture
		// effectively final locals.
		Device.idleUntil(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 1000);
		assertEquals("http://download.contacts-app.example/new.apk", open[0].getDataString());
		Device.idleUntil(() -> !dialog.isShowing(), 1000);
		// The prompt's date is stored as the day of the year.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), MainActivity.db.getAppUpdateTime());
		// asked once: the tab no longer offers it
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(0));
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		// Leaving the tab and coming back creates no new dialog, so the latest one is still the
		// same object.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}
}
