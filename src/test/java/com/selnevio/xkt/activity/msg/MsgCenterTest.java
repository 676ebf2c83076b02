/*
 * Robolectric tests of the message tab, whose four rows summarise contact updates, news, activity
 * notices and birthdays, with a total shown on the tab's badge. setUp resets the device, blanks
 * the seed birthdays and makes the seed messages live again, so the tab shows no birthdays, one
 * news item and two notices. messageTab logs in and turns the pager to the tab. tap clicks a row
 * of the fragment's list and returns the class started, or null when the row only shows a dialog
 * or toast.
 */
package com.selnevio.xkt.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;
import com.selnevio.xkt.activity.setting.MsgSettingActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		BirthdayTest.clearSeedBirthdays();
		ActivityMsgTest.redeliverSeedMessages();
	}

	/** Logs in and turns to the "通知" tab. */
	private static Activity messageTab(String account, String password) throws Exception {
		// The assertion checks that the login landed on MainActivity before its pager is used.
		Activity main = Start.logIn(account, password);
		assertTrue(main instanceof MainActivity);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static String tap(Activity main, int row) {
		shadowOf(MsgCategoryFragment.instance.getListView()).performItemClick(row);
		Intent next = shadowOf(main).getNextStartedActivity();
		// A null result means the tap started no activity.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Four rows sum up what is unread into the tab's badge; each row opens its list. */
	@Test
	public void messageCenter() throws Exception {
		Activity main = messageTab("13800000001", "123456");
		// Each poll refreshes the fragment so that newly synced rows can appear; the text is read
		// before the refresh, so the idle below renders the final refresh.
		assertTrue(Device.idleUntil(() -> { // the notices and news synced
			boolean shown = Start.texts(main).contains("1条新闻公告");
			MsgCategoryFragment.instance.refresh();
			return shown;
		}, 5000));
		ShadowLooper.idleMainLooper();
		assertTrue(Start.texts(main).containsAll(Arrays.asList("联系人更新", "无最近更新", "1条新闻公告", "母校新图书馆落成",
				"2个最近活动", "生日提醒", "暂无生日提醒")));
		// The two notice titles are joined in either order, and the pattern accepts both.
		assertTrue(Start.texts(main).toString().matches(".*(毕业十周年聚会、计09级春季登山|计09级春季登山、毕业十周年聚会).*"));
		// Three matches the one unread news item plus the two unread notices, with no contact
		// updates and no birthdays.
		assertEquals("3", MainActivity.newMsgBadge.getText().toString());
		assertEquals(UserUpdateListActivity.class.getName(), tap(main, 0));
		shadowOf(MsgCategoryFragment.instance.getListView()).performItemClick(1);
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsMsgListActivity.class.getName(), news.getComponent().getClassName());
		// The news row passes entry 2, the same value NewsTest gives the list.
		assertEquals(2, news.getIntExtra("entry", 0));
		assertEquals(ActivityMsgListActivity.class.getName(), tap(main, 2));
		assertEquals(BirthdayMsgListActivity.class.getName(), tap(main, 3));
	}

	/** With reminders off the birthday row offers the settings; without groups it only says so. */
	@Test
	public void birthdayRowOffOrWithoutGroups() throws Exception {
		Activity main = messageTab("13800000001", "123456");
		// Birthday reminders are switched off in the local account and the fragment is refreshed,
		// so the row shows the off text.
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou").setAccountValue(10001, "flag_msg_birthday", 0);
		MsgCategoryFragment.instance.refresh();
		ShadowLooper.idleMainLooper();
		assertTrue(Start.texts(main).contains("生日提醒已关闭"));
		// With reminders off, the tap starts nothing and shows a dialog instead; its positive
		// button opens MsgSettingActivity.
		assertNull(tap(main, 3));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("生日提醒已关闭，是否打开？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MsgSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Device.server().store().delete("members", 1021); // 王强 leaves his only organisation
		// A second account with no organisation left gets a row saying so, and a tap only shows a
		// toast.
		main = messageTab("wangqiang@mail.example", "qwerty123");
		assertTrue(Start.texts(main).contains("还没组织？看不了别人生日哦！"));
		assertNull(tap(main, 3));
		assertEquals("尚无组织", ShadowToast.getTextOfLatestToast());
	}
}
