package com.selnevio.xkt.activity.contacts.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupSmsTest {
	/** The seed's numbers of 北师大附中2005届校友会 (101), and those of the 15 members added to its 4班. */
	private static final List<String> NUMBERS = new ArrayList<String>(Arrays.asList("13800000001", "13800000002",
			"13900000003", "13900000004", "13900000006"));
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		if (NUMBERS.size() == 5)
			for (int i = 10; i < 25; i++) {
				JsonObject member = new JsonObject();
				member.addProperty("name", "校友" + i);
				member.addProperty("phone_1", "137000000" + i);
				member.addProperty("classes", "4班");
				Device.server().store().addMember(101, member);
				NUMBERS.add("137000000" + i);
			}
		Device.setUp();
		main = (MainActivity) Start.logIn("13800000001", "123456");
	}

	/** The main screen's "find people" popup, item 0 (群发短信), opens the group SMS screen of the shown group. */
	private GroupSmsActivity openGroupSms() throws Exception {
		main.findPeopleButton.performClick();
		ListView options = (ListView) main.recentPopup.getContentView().findViewById(R.id.main_optionsList);
		options.performItemClick(null, 0, 0);
		return (GroupSmsActivity) Start.follow(main, 3000);
	}

	/** The sort button's popup, 按姓名排序. */
	private static void sortByName(GroupSmsActivity sms) throws Exception {
		sms.sortButton.performClick();
		ListView options = (ListView) sms.optionsPopup.getContentView().findViewById(R.id.main_optionsList);
		options.performItemClick(null, 0, 0);
		assertTrue(Device.idleUntil(() -> Start.texts(sms).containsAll(Arrays.asList("陈静", "13900000004")), 2000));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static HashSet<String> recipients(Intent sms) {
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		return new HashSet<String>(Arrays.asList(sms.getData().getSchemeSpecificPart().split(";")));
	}

	@Test
	public void sendsToTheWholeGroup() throws Exception {
		GroupSmsActivity sms = openGroupSms();
		assertTrue(Start.texts(sms).containsAll(Arrays.asList("1班", "2班", "3班", "4班", "[15]", "全选", "发送")));
		sms.findViewById(R.id.groupsms_selectall).performClick();
		assertEquals("发送（20）", text(sms, R.id.groupsms_send_hint));
		assertEquals("取消全选", text(sms, R.id.groupsms_selectall_hint));
		sms.findViewById(R.id.groupsms_send).performClick();
		// 20 recipients: the carrier-charges warning first, the SMS app only on 确定
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已选择20个联系人，群发短信运营商将收取相应资费。", shadowOf(warning).getMessage());
		assertNull(nextStarted());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(new HashSet<String>(NUMBERS), recipients(nextStarted()));
	}

	/**
	 * No recipient: a hint and no SMS; 1班 ticked (李娜, 赵敏), kept through the switch to name order:
	 * fewer than 20, so the SMS app opens at once.
	 */
	@Test
	public void sendsToATickedClassWithoutWarning() throws Exception {
		GroupSmsActivity sms = openGroupSms();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		sms.findViewById(R.id.groupsms_send).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		sms.getExpandableListView().getChildAt(0).findViewById(R.id.selectable_expandlist_group_select).performClick();
		assertEquals("发送（2）", text(sms, R.id.groupsms_send_hint));
		sortByName(sms);
		sms.findViewById(R.id.groupsms_send).performClick();
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(new HashSet<String>(Arrays.asList("13800000002", "13900000006")), recipients(nextStarted()));
	}

	/**
	 * 全选 toggles with 取消全选 in group order and, after the sort button's switch to 按姓名排序, in name
	 * order too (the name list leaves out the organisation's admins, as the main list shows them apart).
	 */
	@Test
	public void selectAllTogglesInEitherOrder() throws Exception {
		GroupSmsActivity sms = openGroupSms();
		for (String order : new String[] { "classes", "name" }) {
			if (order.equals("name")) {
				sortByName(sms);
			}
			assertEquals(order, sms.sortBy);
			sms.findViewById(R.id.groupsms_selectall).performClick();
			assertEquals(order, order.equals("name") ? "发送（19）" : "发送（20）", text(sms, R.id.groupsms_send_hint));
			assertEquals(order, "取消全选", text(sms, R.id.groupsms_selectall_hint));
			if (order.equals("name")) {
				// unticking one person offers 全选 again, which ticks everyone
				CheckBox box = (CheckBox) sms.listView.getChildAt(1).findViewById(R.id.selectable_list_select);
				assertTrue(Device.idleUntil(box::isChecked, 2000));
				box.performClick();
				assertEquals("发送（18）", text(sms, R.id.groupsms_send_hint));
				assertEquals("全选", text(sms, R.id.groupsms_selectall_hint));
				sms.findViewById(R.id.groupsms_selectall).performClick();
				assertEquals("发送（19）", text(sms, R.id.groupsms_send_hint));
			}
			sms.findViewById(R.id.groupsms_selectall).performClick();
			assertEquals(order, "发送", text(sms, R.id.groupsms_send_hint));
			assertEquals(order, "全选", text(sms, R.id.groupsms_selectall_hint));
		}
		sms.findViewById(R.id.groupsms_send).performClick();
		assertNull(nextStarted());
	}

	/** Each visit of the screen starts with nobody ticked, so its first 全选 ticks everyone. */
	@Test
	public void selectAllStartsAfreshOnEachVisit() throws Exception {
		for (int visit = 1; visit <= 2; visit++) {
			GroupSmsActivity sms = openGroupSms();
			sms.findViewById(R.id.groupsms_selectall).performClick();
			assertEquals("visit " + visit, "发送（20）", text(sms, R.id.groupsms_send_hint));
			sms.finish();
		}
	}
}
