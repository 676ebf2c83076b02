package com.selnevio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.xkt.activity.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The stores the jobs rest on, filled as the app fills them: from the API stand-in through its own calls. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private ApiServer server;
	private Context context;
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		server = Device.setUp();
		context = RuntimeEnvironment.getApplication();
		db = DatabaseManager.getInstance(context, "chahaoyou");
	}

	/** As LoginActivity: onUserLogin.php, then importFieldData; returns the token. */
	private String logIn(String account, String password) throws Exception {
		String pw = TextCodec.md5Salted(password);
		JSONObject reply = HttpUtils.requestJson(context, "http://www.service.example/apiV2/onUserLogin.php?username="
				+ account + "&pw=" + pw + "&eid=11&platform=1&version=0207011&cid=null");
		db.importFieldData(reply, account, pw, password.length());
		return reply.getJSONObject("user").getString("token");
	}

	/** As the first load of the main screen: the organisations, then every member (ContactsListLoader). */
	private int logInAndLoad(String account, String password) throws Exception {
		String token = logIn(account, password);
		int uid = db.getLoginUid();
		new ContactsListLoader(context);
		ContactsListLoader.syncGroupList(context, uid, token);
		ContactsListLoader.syncGroupsAndFields(context, uid, token);
		return uid;
	}

	private static List<String> names(Cursor rows) {
		List<String> names = new ArrayList<String>();
		while (rows.moveToNext())
			names.add(rows.getString(rows.getColumnIndex("name")));
		rows.close();
		return names;
	}

	@Test
	public void aLoginKeepsTheAccountItsTokenAndItsAdministrators() throws Exception {
		assertEquals(-1, db.getLoginUid());
		assertNull(db.queryLoginHistory());
		String token = logIn("13800000001", "123456");
		assertEquals(10001, db.getLoginUid());
		assertEquals(token, db.getFieldValue(10001, "token"));
		assertEquals(TextCodec.md5Salted("123456"), db.getFieldValue(10001, "pw"));
		assertTrue(db.isFieldSet(10001));
		assertFalse(db.isFieldPresent(10001));
		assertEquals(-1, db.getFieldCount(10001));
		assertTrue(db.getFieldValue(10001, "info_admin").contains("\"ufid\":1001"));
		Cursor history = db.queryLoginHistory();
		assertEquals("13800000001", history.getString(history.getColumnIndex("username")));
		history.close();
	}

	@Test
	public void aCheckCodeBundleKeepsTheAccountItsOrganisationAndThePublicGroups() throws Exception {
		// as DownloadDataRunnable: the member 周婷 joins by the code of her invitation SMS
		JSONObject reply = HttpUtils.requestJson(context,
				"http://www.service.example/apiV2/getGroupsListByCc.php?check_code=ZT09B113&eid=11&platform=1&version=0207011&cid=null");
		db.importFields(reply);
		int uid = db.getLoginUid();
		assertEquals(reply.getJSONObject("user").getInt("uid"), uid);
		assertEquals(reply.getJSONObject("user").getString("token"), db.getFieldValue(uid, "token"));
		assertEquals(reply.getJSONObject("group").getString("update_time"), db.getFieldValue(uid, "pg_updatetime"));
		assertEquals("ZT09B113", db.getCheckCode(uid));
		assertEquals(1, db.getAccountLevel(uid));
		assertEquals("计09", db.getAccountText(uid, 102));
		assertTrue(db.hasSetting(uid));
		assertFalse(db.hasContacts(uid, 102));
	}

	@Test
	public void leavingAnOrganisationRemovesItAndItsMembers() throws Exception {
		int uid = logInAndLoad("wangqiang@mail.example", "qwerty123");
		assertTrue(names(db.getContactsInRange(uid, 103)).contains("郑浩"));
		server.store().delete("members", 1021);
		// as UpdateGroupsThread
		JSONObject reply = HttpUtils.requestJson(context, "http://www.contactsync.example/apiV2/getUpdateGroupsList.php?uid=" + uid
				+ "&token=" + db.getString(uid, "token") + "&update_time=" + db.getString(uid, "updatetime") + "&eid=11");
		assertEquals(103, db.saveGroup(uid, reply.getJSONArray("group_list").getJSONObject(0)));
		assertEquals("杭创协", Constants.lastSearch);
		assertEquals(0, db.getAccountLevel(uid));
		assertTrue(names(db.getContactsInRange(uid, 103)).isEmpty());
	}

	@Test
	public void membersAreStoredWithShiftedPhonesAndReadBack() throws Exception {
		int uid = logInAndLoad("13800000001", "123456");
		assertEquals(2, db.getAccountLevel(uid));
		assertTrue(db.hasGroup(uid, 101) && db.hasGroup(uid, 102));
		assertNotEquals("0", db.getContactsUpdateTime(uid));
		Cursor li = db.getContactsByPair(uid, 1002);
		assertTrue(li.moveToNext());
		assertEquals("李娜", li.getString(li.getColumnIndex("name")));
		assertEquals(TextCodec.shiftEncode("13800000002"), li.getString(li.getColumnIndex("phone_1")));
		assertEquals("13800000002", PhoneStringUtils.getPrimaryPhone(li));
		assertEquals("li3", li.getString(li.getColumnIndex("pinyin1")));
		assertEquals("ln", li.getString(li.getColumnIndex("pinyinallfirst")));
		assertEquals("lina", li.getString(li.getColumnIndex("pinyin")));
		li.close();
		Cursor zhang = db.getContacts(uid, 102, 10001);
		assertTrue(zhang.moveToNext());
		assertEquals("张伟", zhang.getString(zhang.getColumnIndex("name")));
		assertEquals("班长", zhang.getString(zhang.getColumnIndex("inner_position")));
		assertEquals("清华大学", zhang.getString(zhang.getColumnIndex("school")));
		assertEquals("计算机科学与技术", zhang.getString(zhang.getColumnIndex("major")));
		assertEquals(1, zhang.getInt(zhang.getColumnIndex("flag_admin")));
		zhang.close();
		// the list of a group: members with a number, administrators apart, by pinyin
		assertEquals(List.of("陈静", "李娜", "刘洋", "赵敏"), names(db.getContactsInRange(uid, 101)));
		assertEquals(List.of("张伟"), names(db.getContactsBetween(uid, 101)));
	}

	@Test
	public void anUpdateListChangesAddsAndRemovesMembers() throws Exception {
		int uid = logInAndLoad("13800000002", "abcdef");
		JsonObject changes = new JsonObject();
		changes.addProperty("phone_1", "13900000033");
		changes.addProperty("company", "杭州新农科技");
		server.store().update("members", 1023, changes);
		server.store().delete("members", 1024);
		JsonObject newcomer = new JsonObject();
		newcomer.addProperty("name", "钱多");
		newcomer.addProperty("phone_1", "13900000025");
		int ufid = server.store().addMember(103, newcomer);
		// as ContactUpdateThread
		JSONObject reply = HttpUtils.requestJson(context, "http://www.contactsync.example/apiV2/getUpdateListM.php?uid=" + uid
				+ "&token=" + db.getString(uid, "token") + "&update_time=" + db.getContactsUpdateTime(uid) + "&eid=11");
		db.saveContacts(uid, reply.getJSONArray("user"), true, Long.parseLong(reply.getString("update_time")));
		db.setContactsUpdateTime(uid, reply.getString("update_time"));

		Cursor zheng = db.getContactsByPair(uid, 1023);
		assertTrue(zheng.moveToNext());
		assertEquals("13900000033", PhoneStringUtils.getPrimaryPhone(zheng));
		zheng.close();
		assertEquals(List.of("李娜", "钱多", "郑浩"), names(db.getContactsInRange(uid, 103)));
		assertEquals(reply.getString("update_time"), db.getContactsUpdateTime(uid));
		// the user sees what changed: phone and company of 1023 (0x202), a new member (0x201)
		Cursor updates = db.getActivityRows(uid);
		assertEquals(2, updates.getCount());
		while (updates.moveToNext()) {
			boolean changed = updates.getInt(updates.getColumnIndex("ufid")) == 1023;
			assertEquals(changed ? 0x202 : 0x201, updates.getInt(updates.getColumnIndex("typeid")));
			assertEquals(changed ? 1023 : ufid, updates.getInt(updates.getColumnIndex("ufid")));
			assertEquals(1, updates.getInt(updates.getColumnIndex("flag_phone1")));
			assertEquals(changed ? 1 : 0, updates.getInt(updates.getColumnIndex("flag_company")));
		}
		updates.close();
	}

	@Test
	public void regionsAndPhoneLocationsComeFromTheAppsRawData() throws Exception {
		assertFalse(db.hasMessages());
		Cursor provinces = db.getMessages();
		assertEquals(34, provinces.getCount());
		provinces.close();
		Cursor all = db.getUnreadMessages();
		assertEquals(35, all.getCount());
		all.close();
		Cursor cities = db.getMessageList(19);
		assertEquals(9, cities.getCount());
		cities.close();
		assertEquals("广东", db.getMessageLabel(19));
		assertEquals("深圳", db.getMessageText(19, 2));
		assertEquals("北京   海淀", db.getDisplayName(1, 4));
		assertEquals("", db.getDisplayName(0, 0));
		// the city of a mobile number, from its first seven digits
		assertEquals("广东深圳", db.getPinyin(PhoneStringUtils.extractPhonePrefix("+86 139 0005 1234")));
		assertEquals("北京", db.getPinyin("1380013"));
		assertEquals("", db.getPinyin("1999999"));
		assertEquals("", db.getPinyin("138001"));
	}

	@Test
	public void queuedRequestsStayUntilTheServerHasThem() throws Exception {
		String profile = "http://www.app-server.example/apiV2/onPersonalUpdateM.php?uid=10001&name=a";
		long first = db.insertPendingRequest(10001, profile, 1, 1000L);
		db.insertPendingRequest(10001, profile, 1, 1010L);
		db.logSync(10001, "birthday-1", 3, 1020L);
		db.logSync(10001, "birthday-2", 3, 1030L);
		Cursor queued = db.queryPendingRequests(10001, 1);
		assertEquals(1, queued.getCount());
		queued.moveToNext();
		assertEquals(1010L, queued.getLong(queued.getColumnIndex("updatetime")));
		queued.close();
		Cursor birthdays = db.queryPendingRequests(10001, 3);
		assertTrue(birthdays.moveToNext());
		assertEquals("birthday-2", birthdays.getString(birthdays.getColumnIndex("content")));
		assertFalse(birthdays.moveToNext());
		birthdays.close();
		db.updateRequestState(10001, 1, first);
		assertEquals(1, db.getLogs(10001, 1).getCount());
		db.updateRequestState(10001, 1, 1010L);
		assertEquals(0, db.getLogs(10001, 1).getCount());
	}
}
