/*
 * Tests that ContactsListLoader builds the main-screen, menu and group SMS lists from members
 * synced into the local database for one logged-in account. setUp logs in, stores the login
 * result, then syncs organisations, public groups and their members with the token from that
 * reply. Each test calls the loader's build or load step on rows read from db and then reads the
 * getters that step filled.
 */
package com.selnevio.contact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.ContactGroup2;
import com.selnevio.model.ContactInfo;
import com.selnevio.model.Credentials;
import com.selnevio.model.GroupItem;
import com.selnevio.model.LabeledValue;
import com.selnevio.model.Record;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists the main screen and the group SMS screen show, built from the stored members of 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListLoaderTest {
	private DatabaseManager db;
	private ContactsListLoader loader;
	private final int uid = 10001;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Context context = RuntimeEnvironment.getApplication();
		// The login reply is stored before any sync, so the account and token row for uid already
		// exist when the groups are written under it.
		db = DatabaseManager.getInstance(context, "chahaoyou");
		String pw = TextCodec.md5Salted("123456");
		JSONObject login = HttpUtils.requestJson(context, "http://www.service.example/apiV2/onUserLogin.php?username=13800000001&pw="
				+ pw + "&eid=11&platform=1&version=0207011&cid=null");
		db.saveLoginResult(login, "13800000001", pw, 6);
		String token = login.getJSONObject("user").getString("token");
		loader = new ContactsListLoader(context);
		ContactsListLoader.syncGroupList(context, uid, token);
		ContactsListLoader.syncPublicGroupList(context, uid, token);
		ContactsListLoader.syncGroupsAndFields(context, uid, token);
	}

	/**
	 * As MainActivity.loadSortedContacts (an organisation) or loadContacts (a public group, by "groupby"):
	 * "header [count]" per section, then each row's title/subtitle/footer/id/group.
	 */
	private List<String> sortedList(int gid, String sortBy) {
		// The static sort field is set before building, as the screen does; the same loader is
		// reused, so each call replaces the previous lists.
		MainActivity.sortBy = sortBy;
		// Public groups are built with kind 3 from pg_field rows and have no hidden flag.
		// Organisations are built with kind 2, and their hidden flag of 1 becomes true.
		if (sortBy.equals("groupby")) {
			loader.buildContactList(db.getPhoneGroupFields(uid, gid), 3, false);
			loader.buildContactGroups(db.getPhoneGroupMembers(uid, gid), 3, false);
		} else {
			loader.buildContactList(db.searchContacts(uid, gid, sortBy), 2, db.getHiddenFlag(uid, gid) == 1);
			loader.buildContactGroups(db.queryContactSections(uid, gid, sortBy), 2, db.getHiddenFlag(uid, gid) == 1);
		}
		List<String> shown = new ArrayList<String>();
		// Section i of getContactGroups and row list i of getContacts belong together, so both
		// lists must have the same length.
		for (int i = 0; i < loader.getContactGroups().size(); i++) {
			Credentials header = loader.getContactGroups().get(i);
			shown.add(header.getKey() + " " + header.getValue());
			for (Record row : loader.getContacts().get(i))
				shown.add(row.getTitle() + "/" + row.getSubtitle() + "/" + row.getFooter() + "/" + row.getHeight() + "/" + row.getDuration());
		}
		return shown;
	}

	@Test
	public void sectionsFollowTheSortFieldWithTheUnfilledLast() {
		// Group 101 has six members: three, one and two per province section. A member without a
		// number shows an empty subtitle between the slashes.
		assertEquals(Arrays.asList("北京 [3]", "陈静/13900000004/北京/1004/101", "李娜/13800000002/北京/1002/101",
				"张伟/13800000001/北京/1001/101", "上海 [1]", "刘洋/13900000003/上海/1003/101", "广东 [2]",
				"杨帆//广东/1005/101", "赵敏/13900000006/广东/1006/101"), sortedList(101, "province"));
		assertEquals(6, loader.getContactCount());
		// A member with no company lands in the last section, 未填, with an empty subtitle and
		// footer.
		assertEquals(Arrays.asList("北京数码科技有限公司 [1]", "张伟/13800000001/北京数码科技有限公司/1011/102", "杭州网云科技 [1]",
				"周婷/13900000013/杭州网云科技/1013/102", "深圳腾飞网络 [1]", "孙磊/13900000012/深圳腾飞网络/1012/102", "未填 [1]",
				"吴昊///1014/102"), sortedList(102, "company"));
		// The public group's entries must already be stored by the sync before its fields can be
		// listed.
		assertTrue(db.hasPhoneGroupData(uid, 201));
		assertEquals(Arrays.asList("后勤 [2]", "校医院/010-58800120/后勤/2004/201", "保卫处/010-58800110/后勤/2005/201", "教学 [1]",
				"图书馆服务台/010-58800010/教学/2003/201", "行政 [2]", "校长办公室/010-58800001/行政/2001/201",
				"教务处/010-58800002/行政/2002/201"), sortedList(201, "groupby"));
	}

	@Test
	public void theNameListHasAdministratorsFirstThenLetterSections() {
		// With false, the sort options come out with name checked; a checked option is printed
		// with a trailing asterisk.
		loader.loadSortOptions(db.getGroup(uid, 101), false);
		List<String> options = new ArrayList<String>();
		for (ContactInfo option : loader.getSortOptions())
			options.add(option.getLabel() + ":" + option.getValue() + (option.isChecked() ? "*" : ""));
		assertEquals(Arrays.asList("name:按姓名排序*", "classes:按班级排序", "company:按单位排序", "province:按常驻地排序"), options);
		MainActivity.sortBy = "name";
		// Administrators come first, then one letter header per initial. Member rows carry the
		// number in the email slot and the role or class in the phone slot. Headers have a null
		// phone, so only their letter is printed.
		loader.buildTagContacts(db.getGroupAdmins(uid, 101), db.getContactByUid(uid, 101), false);
		List<String> shown = new ArrayList<String>();
		for (ContactDetails row : (List<ContactDetails>) loader.getTagContacts())
			shown.add(row.getName() + (row.getPhone() == null ? "" : "/" + row.getEmail() + "/" + row.getPhone()));
		assertEquals(Arrays.asList("张伟/13800000001/管理员", "C", "陈静/13900000004/2班", "L", "李娜/13800000002/1班",
				"刘洋/13900000003/3班", "Z", "赵敏/13900000006/1班"), shown);
		// The tag names hold only the letter headers, not the administrator section.
		assertEquals(Arrays.asList("C", "L", "Z"), loader.getTagNames());
	}

	@Test
	public void groupSmsSubGroupsCountMembersWithANumberAndTheChosenOnes() {
		// One number is passed as already chosen. The sub-group holding it counts it as selected,
		// giving 2/1 for 1班 and 0 selected for the others.
		loader.loadGroupedContacts(db.searchContacts(uid, 101, "classes"), "classes", Arrays.asList("13800000002"));
		loader.loadUnfiledContacts(db.queryContactSections(uid, 101, "classes"), Arrays.asList("13800000002"));
		List<String> groups = new ArrayList<String>();
		for (ContactGroup2 group : loader.getGroupHeaders())
			groups.add(group.getName() + " " + group.getCount() + "/" + group.getSelectedCount());
		assertEquals(Arrays.asList("1班 2/1", "2班 1/0", "3班 2/0"), groups);
		// Item lists are indexed like the headers, so index 1 is the 2班 sub-group and its first
		// member.
		assertEquals("陈静", loader.getGroupItems().get(1).get(0).getValue());
		loader.loadPinyinIndex(db.getContactByUid(uid, 101));
		List<String> index = new ArrayList<String>();
		for (LabeledValue entry : loader.getPinyinEntries())
			index.add(entry.getValue() + (entry.getLabel() == null ? "" : "/" + entry.getLabel()));
		assertEquals(Arrays.asList("C", "陈静/13900000004", "L", "李娜/13800000002", "刘洋/13900000003", "Z", "赵敏/13900000006"), index);
		assertEquals(Arrays.asList("C", "L", "Z"), loader.getPinyinKeys());
	}

	@Test
	public void theMenuListsRecentOrganisationsAndPublicGroups() {
		// A visit to member 1002 of organisation 101 is recorded, so the recent list has exactly
		// one entry.
		db.addRecentVisit(uid, 1002, 101, 2, 1000L);
		// Passing 102 as the current group marks that organisation selected, shown by the
		// asterisk. Section tags and the 创建组织 function row are mixed in between the groups.
		loader.buildGroupList(uid, db.getAllGroups(uid), 2, 102);
		loader.buildPublicGroupList(db.getPhoneGroups(uid), 2, 102);
		List<String> menu = new ArrayList<String>();
		for (GroupItem item : loader.getGroupList())
			menu.add(item.getName() + (item.isSelected() ? "*" : ""));
		assertEquals(Arrays.asList("最近查看", "我的组织", "附中05届", "计09*", "常用电话", "校园常用电话", "北京便民电话", "功能选项", "创建组织"), menu);
		loader.buildRecentContacts(uid, db.getRecentContacts(uid));
		ContactDetails recent = (ContactDetails) loader.getTagContacts().get(0);
		assertEquals("李娜/13800000002/附中05届", recent.getName() + "/" + recent.getEmail() + "/" + recent.getPhone());
		assertEquals(1, loader.getTagContacts().size());
	}

	/** The group lists are fetched with the session token, over TLS. */
	@Test
	public void theGroupListsAreFetchedOverTls() throws Exception {
		// The server's record of calls made without TLS must not contain any of the four sync
		// calls setUp made.
		List<String> cleartext = Device.server().cleartextCalls();
		for (String call : Arrays.asList("getGroupsList", "getPGList", "getGroupListM", "getPGFieldList"))
			assertFalse(call, cleartext.contains(call));
	}
}
