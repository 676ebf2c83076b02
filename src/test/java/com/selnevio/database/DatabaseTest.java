/*
 * Tests DatabaseManager on the "chahaoyou" database, filled the way the app fills it: HttpUtils
 * asks the local ApiServer that Device.setUp starts, and the reply goes into DatabaseManager's
 * save methods or ContactsListLoader's syncs. Before each test, Device.setUp points the proxy at
 * that server and resets the DatabaseManager singleton, and only then is the instance fetched. The
 * helpers chain in a fixed order: hash the password, request the login, save the reply, then sync
 * the group list before the groups and their fields. The upgrade test edits the database file
 * directly and resets the singleton again, so the next getInstance opens the edited file.
 */
package com.selnevio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.Start;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores the jobs rest on, filled as the app fills them: from the API stand-in through its own calls. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context context;
	private DatabaseManager db;

	/**
	 * Device.setUp must run before getInstance, because it calls DatabaseManager.reset();
	 * otherwise a manager from an earlier test would be reused.
	 */
	@Before
	public void setUp() throws Exception {
		Device.setUp();
		context = RuntimeEnvironment.getApplication();
		db = DatabaseManager.getInstance(context, "chahaoyou");
	}

	/** onUserLogin.php, then saveLoginResult; returns the token. */
	private String logIn(String account, String password) throws Exception {
		// The server only ever sees and stores the salted MD5. The plain password's length is
		// passed to saveLoginResult separately.
		String pw = TextCodec.md5Salted(password);
		JSONObject reply = HttpUtils.requestJson(context, "http://www.service.example/apiV2/onUserLogin.php?username="
				+ account + "&pw=" + pw + "&eid=11&platform=1&version=0207011&cid=null");
		db.saveLoginResult(reply, account, pw, password.length());
		return reply.getJSONObject("user").getString("token");
	}

	/** As the first load of the main screen: the organisations, then every member (ContactsListLoader). */
	private int logInAndLoad(String account, String password) throws Exception {
		// The uid is read back from the store after saveLoginResult, not from the reply. So the
		// sync calls use whatever login id was saved.
		String token = logIn(account, password);
		int uid = db.getLoginId();
		// An instance is created before the static syncs, and the group list is synced before the
		// groups and fields, matching the main screen's first load.
		new ContactsListLoader(context);
		ContactsListLoader.syncGroupList(context, uid, token);
		ContactsListLoader.syncGroupsAndFields(context, uid, token);
		return uid;
	}

	/**
	 * Drains the cursor from its current position and then closes it, so callers must pass a
	 * cursor that hasn't been read yet. The row order is kept, so list assertions also check the
	 * sort order.
	 */
	private static List<String> names(Cursor rows) {
		List<String> names = new ArrayList<String>();
		while (rows.moveToNext())
			names.add(rows.getString(rows.getColumnIndex("name")));
		rows.close();
		return names;
	}

	@Test
	public void aCheckCodeBundleKeepsTheAccountItsOrganisationAndThePublicGroups() throws Exception {
		// as DownloadDataRunnable: the member 周婷 joins by the code of her invitation SMS
		JSONObject reply = HttpUtils.requestJson(context,
				"http://www.service.example/apiV2/getGroupsListByCc.php?check_code=ZT09B113&eid=11&platform=1&version=0207011&cid=null");
		// One reply holds the user, a single group and that group's update_time. Its members
		// aren't stored, which is why hasContacts is false for group 102.
		db.saveAccountInfo(reply);
		int uid = db.getLoginId();
		assertEquals(reply.getJSONObject("user").getInt("uid"), uid);
		assertEquals(reply.getJSONObject("user").getString("token"), db.getAccountValue(uid, "token"));
		assertEquals(reply.getJSONObject("group").getString("update_time"), db.getAccountValue(uid, "pg_updatetime"));
		assertEquals("ZT09B113", db.getCheckCode(uid));
		assertEquals(1, db.getGroupCount(uid));
		assertEquals("计09", db.getGroupName(uid, 102));
		assertTrue(db.hasPhoneGroups(uid));
		assertFalse(db.hasContacts(uid, 102));
	}

	@Test
	public void membersAreStoredWithShiftedPhonesAndReadBack() throws Exception {
		// Account 13800000001 is in both groups, 101 and 102.
		int uid = logInAndLoad("13800000001", "123456");
		assertEquals(2, db.getGroupCount(uid));
		assertTrue(db.hasGroup(uid, 101) && db.hasGroup(uid, 102));
		// A value other than "0" shows that the member sync recorded an update time.
		assertNotEquals("0", db.getContactsUpdateTime(uid));
		Cursor li = db.getContact(uid, 1002);
		assertTrue(li.moveToNext());
		assertEquals("李娜", li.getString(li.getColumnIndex("name")));
		// The raw column holds the shifted phone; getPrimaryPhone shifts it back to the plain
		// number.
		assertEquals(TextCodec.shiftEncode("13800000002"), li.getString(li.getColumnIndex("phone_1")));
		assertEquals("13800000002", PhoneStringUtils.getPrimaryPhone(li));
		// For 李娜 the columns are: pinyin1, the first character's reading with its tone digit;
		// pinyinallfirst, the initials; pinyin, the full name without tones.
		assertEquals("li3", li.getString(li.getColumnIndex("pinyin1")));
		assertEquals("ln", li.getString(li.getColumnIndex("pinyinallfirst")));
		assertEquals("lina", li.getString(li.getColumnIndex("pinyin")));
		li.close();
		// Looks up a member by uid, group id and member id, and returns the group-specific columns
		// as well (position, school, major, admin flag).
		Cursor zhang = db.queryGroupContacts(uid, 102, 10001);
		assertTrue(zhang.moveToNext());
		assertEquals("张伟", zhang.getString(zhang.getColumnIndex("name")));
		assertEquals("班长", zhang.getString(zhang.getColumnIndex("inner_position")));
		assertEquals("清华大学", zhang.getString(zhang.getColumnIndex("school")));
		assertEquals("计算机科学与技术", zhang.getString(zhang.getColumnIndex("major")));
		assertEquals(1, zhang.getInt(zhang.getColumnIndex("flag_admin")));
		zhang.close();
		// the list of a group: members with a number, administrators apart, by pinyin
		assertEquals(List.of("陈静", "李娜", "刘洋", "赵敏"), names(db.getContactByUid(uid, 101)));
		assertEquals(List.of("张伟"), names(db.getGroupAdmins(uid, 101)));
	}

	@Test
	public void regionsAndPhoneLocationsComeFromTheAppsRawData() throws Exception {
		// a new install: the app's start fills the region tables
		assertTrue(db.isProvinceTableEmpty());
		// Starting the app is what fills the region tables; before that, the province table is
		// empty.
		Start.launch();
		assertFalse(db.isProvinceTableEmpty());
		Cursor provinces = db.getProvinces();
		assertEquals(34, provinces.getCount());
		provinces.close();
		// queryAllProvinces returns one row more than getProvinces.
		Cursor all = db.queryAllProvinces();
		assertEquals(35, all.getCount());
		all.close();
		Cursor cities = db.getCitiesOfProvince(19);
		assertEquals(9, cities.getCount());
		cities.close();
		assertEquals("广东", db.getProvinceName(19));
		assertEquals("深圳", db.getCityName(19, 2));
		// Province and city are joined with three spaces. Region 0, 0 gives "".
		assertEquals("北京   海淀", db.getRegionName(1, 4));
		assertEquals("", db.getRegionName(0, 0));
		// the city of a mobile number, from its first seven digits
		assertEquals("广东深圳", db.getPhoneLocation(PhoneStringUtils.extractPhonePrefix("+86 139 0005 1234")));
		assertEquals("北京", db.getPhoneLocation("1380013"));
		assertEquals("", db.getPhoneLocation("1999999"));
		assertEquals("", db.getPhoneLocation("138001"));
	}

	@Test
	public void queuedRequestsStayUntilTheServerHasThem() throws Exception {
		String profile = "http://www.app-server.example/apiV2/onPersonalUpdateM.php?uid=10001&name=a";
		long first = db.insertLog(10001, profile, 1, 1000L);
		// A repeat of the same content under type 1 leaves one queued row, carrying the later time
		// 1010.
		db.insertLog(10001, profile, 1, 1010L);
		db.insertLog(10001, "birthday-1", 3, 1020L);
		db.insertLog(10001, "birthday-2", 3, 1030L);
		Cursor queued = db.getLogs(10001, 1);
		assertEquals(1, queued.getCount());
		queued.moveToNext();
		assertEquals(1010L, queued.getLong(queued.getColumnIndex("updatetime")));
		queued.close();
		// Under type 3, two different contents still leave only the latest row, "birthday-2".
		Cursor birthdays = db.getLogs(10001, 3);
		assertTrue(birthdays.moveToNext());
		assertEquals("birthday-2", birthdays.getString(birthdays.getColumnIndex("content")));
		assertFalse(birthdays.moveToNext());
		birthdays.close();
		// The value insertLog returned for the replaced first insert doesn't remove the queued
		// row. Its updatetime 1010 does.
		db.deleteLog(10001, 1, first);
		assertEquals(1, db.getLogs(10001, 1).getCount());
		db.deleteLog(10001, 1, 1010L);
		assertEquals(0, db.getLogs(10001, 1).getCount());
	}

	/** An install of version 7 is upgraded in place: the new-version mark is cleared, the other settings stay. */
	@Test
	public void anUpgradeClearsTheNewVersionMarkAndKeepsTheOtherSettings() throws Exception {
		db.setConfigValue(Constants.newAppFlagKey, "1");
		db.setConfigValue(Constants.clientIdKey, "cid-7");
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("chahaoyou").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// userbase as version 7 had it, without first_open
		file.execSQL("ALTER TABLE userbase RENAME TO v8_userbase");
		file.execSQL("CREATE TABLE userbase AS SELECT uid, gid, gname, gname_short, tag, groupby1, groupby2, groupby3,"
				+ " check_code, updatetime, hasdata, flag_msg_activity, flag_msg_activity_last, hidden_flag FROM v8_userbase");
		file.execSQL("DROP TABLE v8_userbase");
		file.setVersion(7);
		file.close();
		// Without the reset, getInstance would hand back the open manager and the version-7 file
		// would not be reopened and upgraded.
		DatabaseManager.reset();
		db = DatabaseManager.getInstance(context, "chahaoyou");
		assertEquals("0", db.getConfigValue(Constants.newAppFlagKey));
		assertEquals("cid-7", db.getConfigValue(Constants.clientIdKey));
	}
}
