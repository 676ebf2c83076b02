/*
 * Reads and writes the local SQLite contact store for the logged-in account: the userfield member
 * table, plus user_recent, pg_field, userbase, msg_userupdate and personal. Nearly every query is
 * scoped by a loginUID. Every method that writes phone_1 to phone_4 passes the values through
 * TextCodec.shiftEncode, and syncUserFields decodes stored phones with shiftDecode before
 * comparing them. Methods that return a Cursor hand it to the caller, who must close it.
 * saveContacts bulk-loads downloaded members in one transaction and marks groups as cached in
 * userbase, while syncUserFields applies server items row by row and records per-field change
 * messages in msg_userupdate.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.GroupSyncHelper;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.PinyinHelper;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.model.ActivityDetail;

public final class UserFieldDao implements DatabaseApi {
   /**
    * Handle shared by every method. The class never opens or closes it, so it must stay open for
    * as long as this object is used.
    */
   private SQLiteDatabase db;
   
   
	public UserFieldDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	//获得登录用户名
	public String getCurrentUserName() {
		// Walks every row of the login user's own record and keeps the first name that is not the
		// empty string; a later row's name only replaces an empty one. Returns "" when no row
		// matches.
		String mclass = "";
		
		Cursor cursor = getFieldsByUid(GroupSyncHelper.instance.getLoginId());
		while(cursor.moveToNext()) {
			if(mclass.equals("")) {
				mclass = cursor.getString(cursor.getColumnIndex("name"));
			}
		}
		// Closed only after the loop has read every row, since the loop does not stop at the first
		// name.
		cursor.close();
		
		return mclass;
	}
	
	//获得个人信息
	public Cursor getFieldsByUid(int uid) {
		// Binding the same value to both uid and loginUID selects the account holder's own rows,
		// which may carry several gid values.
		return db.query("userfield", FULL_COLUMNS,
				"uid=? and loginUID=?", new String[]{ uid + "", uid + "" }, null, null, null);
	}
	
	//获得分组下非管理员且有号码的成员信息
	public Cursor getGroupMembers(int loginUid, int groupId) {
		// Admins (flag_admin=1) and members whose phone_1 is the empty string are left out. A NULL
		// flag_admin or phone_1 makes its comparison NULL in SQL, so those rows are excluded too.
		// Rows are ordered by the four per-character pinyin columns, which syncUserFields fills
		// from the name's first four characters.
		return db.query("userfield", LIST_COLUMNS,
				"loginUID=? and gid=? and flag_admin!=1 and phone_1!=''",
				new String[]{loginUid+"", groupId+""},
				null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}
	
	//获得机构、分组下个人信息
	public Cursor getFieldsByUidAndGid(int loginUid, int gid, int uid) {
		// Returns the row for member uid inside group gid as seen by loginUid; syncUserFields uses
		// it to read another group's copy of the same person.
		return db.query("userfield", FULL_COLUMNS,
				"loginUID=? and uid=? and gid=?", new String[]{ loginUid + "", uid + "", gid + "" }, null, null, null);
	}
	
	/**
	 * loginUID and gid are concatenated into the SQL text as ints, while province and city are
	 * bound. A city of 0 drops the city term, so every city in the province matches. For example,
	 * province 5 with city 0 returns all of province 5's members in that group, sorted by city.
	 */
	public Cursor getFieldsByProvinceCity(int userId, int province, int city, int groupId) {
		Cursor cursor;
		
		if(city != 0) {
			cursor = db.query("userfield", PROVINCE_COLUMNS,
					"loginUID=" + userId + " and province=? and city=? and gid=" + groupId,
					new String[]{province+"", city+""}, null, null, "province asc, city asc");
		} else {
			cursor = db.query("userfield", PROVINCE_COLUMNS,
					"loginUID=" + userId + " and province=? and gid=" + groupId,
					new String[]{province+""}, null, null, "province asc, city asc");
		}
		
		return cursor;
	}
	
	/**
	 * Lists members whose given column is unset. For province and province_n the unset value is
	 * bound as "0", and for any other column as "". The column name is spliced into the SQL text,
	 * so it must name an existing userfield column.
	 */
	public Cursor getGroupByFlag(int loginUid, int groupId, String column) {
		Cursor cursor;
		if(column.equals("province") || column.equals("province_n")) {
			cursor = db.query("userfield", LIST_COLUMNS,
					"loginUID=? and gid=? and " + column + "=?", new String[]{ loginUid + "", groupId + "" , "0"},
					null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
		} else {
			cursor = db.query("userfield", LIST_COLUMNS,
					"loginUID=? and gid=? and " + column + "=?", new String[]{ loginUid + "", groupId + "" , ""},
					null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
		}
		
		return cursor;
	}
	
	//获得分组下指定字段非空的成员信息(分类和排序)
	public Cursor getGroupSortedByColumn(int loginUid, int gid, String column) {
		// Rows whose column is empty are dropped and the rest are sorted first by that column,
		// then by pinyin, so equal values form contiguous blocks. getDistinctColumnValues returns
		// those distinct values in the same ascending order.
		Cursor cursor = db.query("userfield", LIST_COLUMNS,
				"loginUID=? and gid=? and " + column + "!=?",
				new String[]{loginUid + "", gid + "", ""},
				null, null, column + " asc, pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
		return cursor;
	}
	
	/**
	 * Reads the separate pg_field table. The name is wrapped in %, so it can match anywhere, and
	 * SQLite's LIKE ignores ASCII case.
	 */
	public Cursor searchPgFieldsByName(int loginUid, String name)
	{
		Cursor cursor = db.query("pg_field", new String[]{"pgfid", "pgid", "name", "phone", "groupby"},
				"loginUID=? and name like ?", 
				new String[]{ loginUid+"", "%"+name+"%"}, null, null, null);
		return cursor;
	}
	
	//按号码查询
	public Cursor searchGroupByPhone(int userId, String query, int groupId) {
		// Matches the query anywhere in phone_1, phone_2 or phone_3; phone_4 is not searched. Each
		// LIKE binds its own copy of the same pattern.
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUid=" + userId + " and gid=" + groupId + " and (phone_1 like ? or phone_2 like ? or phone_3 like ?)",
				new String[]{"%"+query+"%", "%"+query+"%", "%"+query+"%"}, null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}
	
	//按指定字段查询
	public Cursor searchColumnInGroup(int userId, String column, String query, int groupId) {
		// Substring search on a column named by the caller, which is spliced into the SQL text;
		// the login and group ids are concatenated as ints.
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUID=" + userId + " and " + column + " like ? and gid=" + groupId,
				new String[]{"%"+query+"%"}, null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}
	
	//记录最近访问，已有则更新
	public void saveRecentVisit(int loginUid, int ufid, int gid, int type, long visitTime) {
		// Upsert keyed on loginUID, ufid and type. An existing row gets its gid and visit_time
		// overwritten; otherwise a new row is inserted. gid is not part of the key, so visiting
		// the same member from another group replaces the earlier entry rather than adding one.
		ContentValues values = new ContentValues();
		values.put("loginUID", loginUid);
		values.put("ufid", ufid);
		values.put("gid", gid);
		values.put("type", type);
		values.put("visit_time", visitTime);
		Cursor cursor = db.query("user_recent", new String[]{"ufid"}, "loginUID=? and ufid=? and type=?",
				new String[]{loginUid+"", ufid+"", type+""}, null, null, null);
		try {
			if(cursor.moveToNext()) {
				db.update("user_recent", values, "loginUID=" + loginUid + " and ufid=" + ufid + " and type=" + type, null);
			} else {
				db.insert("user_recent", null, values);
			}
		} finally {
			// Closed in finally, so the lookup cursor is released even if the update or insert
			// throws.
			cursor.close();
		}
	}
	
	//保存编辑后的成员信息
	public void saveUserField(int uid, int ufid, int gid, int loginUID,
			String name, String gender, String sign, String inner_position,
			String phone1, String phone2, String phone3, String phone4,
			String email, String qq, String wx, String sn,
			String company, String depart, String position,
			String address, String school, String  major,
			String grade, String classes, String student_id, String birthday,
			int province, int city, int province_n, int city_n,
			String home, String remark)
	{
		// Builds two value sets. values overwrites every column of the edited row in group gid.
		// When ufid is 0, values2 copies only the non-empty strings and non-zero ints to the same
		// uid's rows in every other group of this login, so blank inputs never wipe data
		// elsewhere.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("name", name);
		values.put("gender", gender);
		values.put("inner_position", inner_position);
		values.put("sign", sign);
		values.put("phone_1", TextCodec.shiftEncode(phone1));
		values.put("phone_2", TextCodec.shiftEncode(phone2));
		values.put("phone_3", TextCodec.shiftEncode(phone3));
		values.put("phone_4", TextCodec.shiftEncode(phone4));
		values.put("email", email);
		values.put("qq", qq);
		values.put("weixin", wx);
		values.put("weibo", sn);
		values.put("company", company);
		values.put("depart", depart);
		values.put("position", position);
		values.put("address", address);
		values.put("school", school);
		values.put("major", major);
		values.put("grade", grade);
		values.put("classes", classes);
		values.put("student_id", student_id);
		values.put("province", province);
		values.put("city", city);
		values.put("province_n", province_n);
		values.put("city_n", city_n);
		values.put("birthday", birthday);
		// birthday_time keeps only month and day by forcing the year to 2011: "1990-05-17" gives
		// the substring "-05-17" and parses "2011-05-17". The line runs for every call, so
		// birthday must be non-null and at least 10 characters long, or substring throws.
		long time2011 = ContactUtils.parseDateToSeconds("2011" + birthday.substring(4, 10), "yyyy-MM-dd");
		values.put("birthday_time", time2011);
		values.put("home", home);
		values.put("remark", remark);
		
		ContentValues values2 = new ContentValues();
		// values2 is only filled when ufid is 0; for any other ufid the edit stays in the one
		// group's row.
		if(ufid == 0)
		{
			values2.put("uid", uid);	//其他分组信息修改
			if(!PhoneStringUtils.isEmpty(name))
				values2.put("name", name);
			if(!PhoneStringUtils.isEmpty(gender))
				values2.put("gender", gender);
			if(!PhoneStringUtils.isEmpty(inner_position))
				values2.put("inner_position", inner_position);
			if(!PhoneStringUtils.isEmpty(sign))
				values2.put("sign", sign);
			if(!PhoneStringUtils.isEmpty(phone1))
				values2.put("phone_1", TextCodec.shiftEncode(phone1));
			if(!PhoneStringUtils.isEmpty(phone2))
				values2.put("phone_2", TextCodec.shiftEncode(phone2));
			if(!PhoneStringUtils.isEmpty(phone3))
				values2.put("phone_3", TextCodec.shiftEncode(phone3));
			if(!PhoneStringUtils.isEmpty(phone4))
				values2.put("phone_4", TextCodec.shiftEncode(phone4));
			if(!PhoneStringUtils.isEmpty(email))
				values2.put("email", email);
			if(!PhoneStringUtils.isEmpty(qq))
				values2.put("qq", qq);
			if(!PhoneStringUtils.isEmpty(wx))
				values2.put("weixin", wx);
			if(!PhoneStringUtils.isEmpty(sn))
				values2.put("weibo", sn);
			
			if(!PhoneStringUtils.isEmpty(company))
				values2.put("company", company);
			if(!PhoneStringUtils.isEmpty(depart))
				values2.put("depart", depart);
			if(!PhoneStringUtils.isEmpty(position))
				values2.put("position", position);
			if(!PhoneStringUtils.isEmpty(address))
				values2.put("address", address);
			
			if(!PhoneStringUtils.isEmpty(school))
				values2.put("school", school);
			if(!PhoneStringUtils.isEmpty(major))
				values2.put("major", major);
			if(!PhoneStringUtils.isEmpty(grade))
				values2.put("grade", grade);
			if(!PhoneStringUtils.isEmpty(classes))
				values2.put("classes", classes);
			if(!PhoneStringUtils.isEmpty(student_id))
				values2.put("student_id", student_id);
			
			if(province != 0)
				values2.put("province", province);
			if(city != 0)
				values2.put("city", city);
			if(province_n != 0)
				values2.put("province_n", province_n);
			if(city_n != 0)
				values2.put("city_n", city_n);
			// "0000-00-00" is handled like null here and in hasBirthday, so neither value is
			// copied to other groups.
			if(birthday != null && !birthday.equals("0000-00-00")) {
				values2.put("birthday", birthday);
				time2011 = ContactUtils.parseDateToSeconds("2011" + birthday.substring(4, 10), "yyyy-MM-dd");
				values2.put("birthday_time", time2011);
			}
			
			if(!PhoneStringUtils.isEmpty(home))
				values2.put("home", home);
			if(!PhoneStringUtils.isEmpty(remark))
				values2.put("remark", remark);
		}
			
		// The edited group's row is matched by uid, loginUID and gid together, so this write does
		// not depend on ufid.
		db.update("userfield", values, "uid=? and loginUID=? and gid=?",
				new String[]{uid+"", loginUID+"", gid+""});
	
		if(ufid == 0)
		{
			// gid!= selects every other group's row for the same person under this login.
			db.update("userfield", values2, "uid=? and loginUID=? and gid!=?",
					new String[]{uid+"", loginUID+"", gid+""});		
		}
	}
	
	//存管理员标志
	public void updateAdminFlags(int loginUid, JSONArray adminA) {
		
		// 先全部置0
		ContentValues cv1 = new ContentValues();
		// Resetting every row of the login to 0 first means members absent from adminA lose admin
		// status; a null adminA leaves everyone at 0.
		cv1.put("flag_admin", 0);
		db.update("userfield", cv1, "loginUID=" + loginUid, null);

		try {
			if (adminA != null)
			{
				int length = adminA.length();
				// 版主置1
				ContentValues cv2 = new ContentValues();
				cv2.put("flag_admin", 1);
				for (int i = 0; i < length; i++) {
					JSONObject item = adminA.getJSONObject(i);
					int ufid = item.getInt("ufid");
					int uid = item.getInt("uid");
					int gid = item.getInt("gid");
					// An entry with ufid above 0 is matched by ufid alone, and one with ufid 0 by
					// uid and gid; a negative ufid sets nothing. Neither where clause has a
					// loginUID term.
					if (ufid > 0)
						db.update("userfield", cv2, "ufid=" + ufid, null);
					else if (ufid == 0)
						db.update("userfield", cv2, "uid=" + uid + " and gid=" + gid, null);
				}
			}
		} catch (Exception e) {
			// A malformed entry, such as one with a missing key, ends the loop here. Entries
			// before it stay flagged and the reset stays applied.
			Log.d(Constants.prefsName, "updateAdminInfo -- Exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Admins of one group in pinyin order, the counterpart of getGroupMembers.
	 */
	public Cursor getAdminMembers(int loginUid, int gid) {
		Cursor cursor = db.query(
				"userfield", LIST_COLUMNS, "loginUID=? and gid=? and flag_admin=1",
				new String[]{loginUid+"", gid+""}, null, null, 
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
		return cursor;
	}

	/**
	 * Returns only uid for the rows of gid, under any loginUID.
	 */
	public Cursor getFieldsByGid(int gid) {
		return db.query("userfield", new String[] { "uid" }, "gid=?",
				new String[] { gid + "" }, null, null, null);
	}
	
	//存联系人信息
	public void saveContacts(int loginUid, List<ActivityDetail> fields) {
		// Rows must arrive grouped by gid, because prevGroupId only detects a change between
		// neighbouring rows. On each change, the group just finished gets hasdata=1 in userbase,
		// and the new group gets updatetime from Constants.currentTitle unless hasGroup returns
		// true for it. A gid that reappears later is looked up again. Everything runs in one
		// transaction, committed by setTransactionSuccessful and endTransaction after the loop.
		String updateTime = Constants.currentTitle;
		int i;
		boolean isGroupHidden = true;
		int groupId = 0;
		int prevGroupId = 0;
		ContentValues cv4 = new ContentValues();
		cv4.put("updatetime", updateTime);

		db.beginTransaction();
		int length = fields.size();
		for (i = 0; i < length; ++i) {
			ActivityDetail field = (ActivityDetail) fields.get(i);

			ContentValues cv = new ContentValues();
			int ufid = field.id; // activity id-》ufid
			int uid = field.getStatus();
			cv.put("ufid", ufid);
			cv.put("uid", uid);
			groupId = field.type;
			cv.put("gid", groupId);
			cv.put("loginUID", loginUid);

			// On a group change, the previous group is marked as cached. Rows of hidden groups are
			// skipped (and keep their update time), but they still advance prevGroupId.
			if (groupId != prevGroupId) {
				isGroupHidden = GroupSyncHelper.instance.hasGroup(loginUid, groupId);
				// only the groups saved here are as new as this download
				if (!isGroupHidden)
					db.update("userbase", cv4, "uid=? and gid=?", new String[] { loginUid + "", groupId + "" });

				// prevGroupId is 0 only before the first group change, when no group has been
				// finished yet.
				if (prevGroupId != 0) {
					// 刻录userBase，表示已缓存分组数据
					ContentValues cv2 = new ContentValues();
					cv2.put("uid", loginUid);
					cv2.put("gid", prevGroupId);
					cv2.put("hasdata", 1);
					db.update("userbase", cv2, "uid=? and gid=?",
							new String[] { loginUid + "", prevGroupId + "" });
				}

				prevGroupId = groupId;
			}

			// Skipped rows leave that group's existing userfield rows untouched.
			if (isGroupHidden) {
				continue;
			}

			// ActivityDetail fields carry userfield columns under other names, and this mapping is
			// the only link between the two. Changing either side means changing the matching line
			// here.
			cv.put("name", field.name);
			cv.put("pinyin1", field.getRemark());
			cv.put("pinyin2", field.getNote());
			cv.put("pinyin3", field.getTagline());
			cv.put("pinyin4", field.getCategory());
			cv.put("pinyinallfirst", field.getExtra2());
			cv.put("pinyin", field.getExtra());
			cv.put("gender", field.region);
			cv.put("grade", field.capacity); // capacity->grade
			cv.put("phone_1", TextCodec.shiftEncode(field.getContactName()));
			cv.put("phone_2", TextCodec.shiftEncode(field.getContactAlias()));
			cv.put("phone_3", TextCodec.shiftEncode(field.getContactPhone()));
			cv.put("phone_4", TextCodec.shiftEncode(field.getContactEmail()));
			cv.put("email", field.email);
			cv.put("qq", field.ownerPhone);
			cv.put("inner_position", field.rawTitle);
			cv.put("company", field.ownerNote); // ownerNote->company
			cv.put("depart", field.startTimeText);
			cv.put("position", field.endTimeText);
			cv.put("school", field.venueAddress); // venueAddress->school
			cv.put("major", field.signupDeadline); // signupDeadline->major
			cv.put("classes", field.fee); // fee->classes
			cv.put("student_id", field.contactInfo); // contactInfo->student_id
			cv.put("province", field.sortOrder); // sortOrder->province
			cv.put("city", field.rank); // rank->city
			cv.put("province_n", field.score); // score->province_n
			cv.put("city_n", field.priority); // priority->city_n
			cv.put("address", field.venue); // venue->address
			cv.put("home", field.home);
			cv.put("birthday", field.notes); // notes->birthday
			cv.put("birthday_time", field.getDeadline()); // deadline->birthday_time
			cv.put("join_time", field.extraF);
			cv.put("sign", field.extraG);
			cv.put("remark", field.extraH);
			cv.put("weibo", field.ownerEmail); // ownerEmail->weibo
			cv.put("weixin", field.ownerAddress); // ownerAddress->weixin

			// 该用户ufid无数据，插入
			if (!hasUserField(loginUid, ufid)) {
				db.insert("userfield", null, cv);
			}
			// 如果已有，更新
			else {
				db.update("userfield", cv,
						"loginUID=? and ufid=?", new String[] {
								loginUid + "", ufid + "" });
			}
		}
		
		// The last group never sees a following gid change, so it is marked here. At this point
		// prevGroupId equals groupId; with an empty list both are 0 and the update targets gid 0.
		ContentValues cv3 = new ContentValues();
		cv3.put("uid", loginUid);
		cv3.put("gid", groupId);
		cv3.put("hasdata", 1);
		db.update("userbase", cv3, "uid=? and gid=?",
				new String[] { loginUid + "", prevGroupId + "" });

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Same as getFieldsByProvinceCity, but returns matches from every group except groupId; a city
	 * of 0 again matches every city in the province.
	 */
	public Cursor getFieldsByProvinceCityExcludingGid(int userId, int province,
			int city, int groupId) {
		Cursor cursor;
		if (city != 0) {
			cursor = db.query(
					"userfield",
					PROVINCE_COLUMNS,
					"loginUID=" + userId + " and province=? and city=? and gid!="
							+ groupId, new String[] { province + "",
							city + "" }, null, null, "province asc, city asc");
		} else {
			cursor = db.query("userfield", PROVINCE_COLUMNS,
					"loginUID=" + userId + " and province=? and gid!="
							+ groupId, new String[] { province + "" }, null,
					null, "province asc, city asc");
		}

		return cursor;
	}

	//按号码查询
	public Cursor searchGroupByPhoneExcludingGid(int userId, String query, int groupId) {
		// Phone counterpart of searchGroupByPhone over every group except groupId; phone_4 is
		// again not searched.
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUid=" + userId + " and gid!=" + groupId + " and (phone_1 like ? or phone_2 like ? or phone_3 like ?)",
				new String[]{"%"+query+"%", "%"+query+"%", "%"+query+"%"}, null, null, 
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}
	
	//按指定字段查询
	public Cursor searchColumnExcludingGid(int userId, String column, String query, int groupId) {
		// Column search over every group except groupId. The column name is spliced into the SQL
		// text.
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUID=" + userId + " and " + column + " like ? and gid!=" + groupId,
				new String[]{"%"+query+"%"}, null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}
	
	/**
	 * Ignores loginUid 0 and birthdays shorter than 10 characters; the length check also keeps the
	 * substring below in range. Updates the user's own row in every group and recomputes
	 * birthday_time with the year set to 2011, as saveUserField does.
	 */
	public void updateBirthday(int loginUid, String birthday) {
		if(loginUid == 0 || birthday == null || birthday.length() < 10)
			return;
		
		ContentValues cv4 = new ContentValues();
		cv4.put("birthday", birthday);
		long time2011 = ContactUtils.parseDateToSeconds("2011" + birthday.substring(4, 10), "yyyy-MM-dd");
		cv4.put("birthday_time", time2011);
		db.update("userfield", cv4, "loginUID=" + loginUid + " and uid=" + loginUid, null);
	}

	/**
	 * Returns all recent visits of one login, newest visit_time first. Rows are not joined with
	 * userfield, so the caller resolves each ufid itself.
	 */
	public Cursor getRecentVisits(int loginUid) {
		return db.rawQuery(
				"select * from user_recent where loginUID=? order by visit_time desc",
				new String[] { loginUid + "" });
	}

	/**
	 * Looks up a row by ufid. syncUserFields reads the stored values through it before overwriting
	 * them.
	 */
	public Cursor getFieldsByUfid(int loginUid, int ufid) {
		return db.query("userfield", FULL_COLUMNS, "loginUID=? and ufid=?",
				new String[] { loginUid + "", ufid + "" }, null, null, null);
	}

	/**
	 * Distinct non-empty values of the column within one group, ascending, matching the order used
	 * by getGroupSortedByColumn. The column name is spliced into the SQL text.
	 */
	public Cursor getDistinctColumnValues(int loginUid, int gid, String column) {
		String sql = "select distinct " + column + " from userfield where loginUID=? and gid=? and " + column + "!='' order by " + column + " asc";
		return db.rawQuery(sql, new String[]{loginUid + "", gid + ""});
	}

	/**
	 * Name prefix search: "li" matches "Lily" but not "Ali". searchNameNotLikeInGroup returns the
	 * complementary infix matches, so calling both lists prefix hits first with no duplicates.
	 */
	public Cursor searchNameInGroup(int userId, String query, int groupId) {
		return db.query(
				"userfield",
				NAME_COLUMNS,
				"loginUID=" + userId + " and name like ? and gid=" + groupId,
				new String[] { query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * like '%q%' together with not like 'q%' keeps names that contain the query anywhere except at
	 * the start. For "li", "Ali" matches and "Lily" does not.
	 */
	public Cursor searchNameNotLikeInGroup(int userId, String query, int groupId) {
		return db.query(
				"userfield",
				NAME_COLUMNS,
				"loginUID=" + userId
						+ " and name like ? and name not like ? and gid=" + groupId,
				new String[] { "%" + query + "%", query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Returns true when any user_recent row exists for the login; only the first row is fetched,
	 * and the cursor is closed in finally.
	 */
	public boolean hasRecentVisits(int loginUid) {
		Cursor cursor = db.query("user_recent", new String[] { "ufid" }, "loginUID=?",
				new String[] { loginUid + "" }, null, null, null);
		boolean result;
		try {
			boolean exist = cursor.moveToNext();
			if(exist) {
				result = true;
			} else {
				result = false;
			}
		} finally {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Existence check that saveContacts uses to choose between insert and update; the cursor is
	 * closed in finally.
	 */
	public boolean hasUserField(int loginUid, int ufid) {
		Cursor cursor = db.query("userfield", new String[]{"ufid"}, "loginUID=? and ufid=?", 
				new String[]{loginUid + "", ufid + ""}, null, null, null);
		boolean result;
		try {
			boolean exist = cursor.moveToNext();
			if(exist) {
				result = true;
			} else {
				result = false;
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * With group by name, SQLite returns one row per distinct name among the uid=0 rows.
	 * count(name) is an extra last column giving how many of those rows share the name, and the
	 * other columns come from one of them. NULL names form one group with a count of 0.
	 */
	public Cursor getDuplicateNameRows(int userId, int groupId) {
		String sql = "select *,count(name) from userfield where loginUID="
				+ userId + " and uid=0 and gid=" + groupId
				+ " group by name";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * For each item, a quit of 1 or an error key deletes the member and its change messages, and
	 * an item whose gid fails isMember is skipped. Otherwise the row is rebuilt from the JSON. An
	 * existing row is updated; when isUserUpdateNotifyEnabled holds and the member is not the
	 * user, changed fields are flagged in msg_userupdate and matching messages in other groups are
	 * cleared. A new row is inserted, with an all-fields message when showM is set. There is no
	 * transaction, so a JSONException leaves earlier items applied and skips the final helper
	 * calls.
	 */
	public void syncUserFields(int userId, JSONArray items, boolean showM, long updateTime) throws JSONException {
		boolean isCreator = GroupSyncHelper.instance.isUserUpdateNotifyEnabled(userId);
		for(int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			
			ContentValues cv = new ContentValues();
			
			int ufid = item.getInt("ufid");
			
			// Items without quit, or with quit set to a value other than 1, are handled as
			// ordinary updates.
			if(item.has("quit") && item.getInt("quit") == 1) {
				db.delete("userfield", "loginUID=? and ufid=?", new String[]{ userId+"", ufid+"" });
				db.delete("msg_userupdate", "loginUID="+userId+" and ufid="+ufid, null);
				continue;
			}
			
			// Only the presence of error is checked; its value is never read. Both deletions
			// happen before uid and gid are read, so such an item needs only ufid.
			if(item.has("error")) {
				db.delete("userfield", "loginUID=? and ufid=?", new String[]{ userId+"", ufid+"" });
				db.delete("msg_userupdate", "loginUID="+userId+" and ufid="+ufid, null);
				continue;
			}
			
			int uid = item.getInt("uid");
			int gid = item.getInt("gid");
			// Items for groups that fail the isMember check are dropped before any write.
			if(!GroupSyncHelper.instance.isMember(db, userId, gid))
				continue;	//无效分组
			
			String name = item.getString("name");
			String inner_position = item.getString("inner_position");
			String p1 = item.getString("phone_1");
			String p2 = item.getString("phone_2");
			String p3 = item.getString("phone_3");
			String p4 = item.getString("phone_4");
			String e = item.getString("email");
			String q = item.getString("qq");
			String w = item.getString("weixin");
			String m = item.getString("weibo");
			String c = item.getString("company");
			String d = item.getString("depart");
			String p = item.getString("position");
			String s = item.getString("school");
			String j = item.getString("major");
			String g = item.getString("grade");
			String cl = item.getString("classes");
			String b = item.getString("birthday");
			// t is the item's own timestamp and is stored on change messages. New-member messages
			// use the method's updateTime parameter instead.
			Long t = item.getLong("update_time");
			
			cv.put("ufid", ufid);
			cv.put("uid", uid);
			cv.put("gid", gid);
			cv.put("loginUID", userId);
			
			cv.put("name", name);
			cv.put("gender", item.getString("gender"));
			cv.put("inner_position", inner_position);
			cv.put("sign", item.getString("sign"));
			cv.put("phone_1", TextCodec.shiftEncode(p1));
			cv.put("phone_2", TextCodec.shiftEncode(p2));
			cv.put("phone_3", TextCodec.shiftEncode(p3));
			cv.put("phone_4", TextCodec.shiftEncode(p4));
			cv.put("email", e);
			cv.put("qq", q);
			cv.put("weibo", m);
			cv.put("weixin", w);
			cv.put("company", c);
			cv.put("depart", d);
			cv.put("position", p);
			cv.put("address", item.getString("address"));
			cv.put("school", s);
			cv.put("major", j);
			cv.put("grade", g);
			cv.put("classes", cl);
			cv.put("student_id", item.getString("student_id"));
			
			cv.put("province", item.getInt("province"));
			cv.put("city", item.getInt("city"));
			cv.put("province_n", item.getInt("province_n"));
			cv.put("city_n", item.getInt("city_n"));
			cv.put("birthday", b);
			// The year is replaced with 2011, so birthday_time sorts by month and day only.
			// Example: "1990-05-17" becomes "2011-05-17". A shorter value gives 0.
			long time2011 = b.length() >= 10 ? ContactUtils.parseDateToSeconds("2011" + b.substring(4, 10), "yyyy-MM-dd") : 0;
			cv.put("birthday_time", time2011);
			cv.put("join_time", item.getString("join_time"));
			cv.put("home", item.getString("home"));
			cv.put("remark", item.getString("remark"));
			
			// Only the first four characters get pinyinN columns and initials. A shorter name
			// leaves the later pinyinN keys out of cv, so an update keeps their old values and an
			// insert gets the column defaults. p_first collects the first letter of each pinyin,
			// and p_all each pinyin minus its last character. charToPinyin must return a non-empty
			// string, or charAt(0) throws.
			String p_first = "";
			String p_all = "";
			
			for(int index=0;index < name.length() && index < 4;index++)
			{
				char t2 = name.charAt(index);
				
				String pinyin = PinyinHelper.charToPinyin(t2);
				p_first += pinyin.charAt(0);
				p_all += pinyin.substring(0, pinyin.length()-1);
				cv.put("pinyin"+(index+1), pinyin);
			}
			
			cv.put("pinyinallfirst", p_first);
			cv.put("pinyin", p_all);
			
			//更新个人信息
			if(GroupSyncHelper.instance.hasContact(userId, ufid))
			{
				// Each latest_* is set to 1 when this item changed that field, and the cross-group
				// comparison below reads them. They stay 0 when notifications are off or the
				// member is the user.
				int latest_inner_position = 0, latest_p1 = 0, latest_p2 = 0, latest_p3 = 0, latest_p4 = 0,
					latest_e = 0, latest_q = 0, latest_w = 0, latest_m = 0, latest_c = 0, latest_d = 0, 
					latest_p = 0, latest_s = 0, latest_j = 0, latest_g = 0, latest_cl = 0;

				// Fields are compared only against a stored row. An empty incoming value never
				// counts as a change, so clearing a field raises no message.
				if(isCreator && userId != uid)
				{
					Cursor originCursor = getFieldsByUfid(userId, ufid);
					if(originCursor.moveToNext()) {
						ContentValues msg = new ContentValues();
						boolean existDuplicateName = false;
						if(!inner_position.equals("") && !inner_position.equals(originCursor.getString(originCursor.getColumnIndex("inner_position"))))
						{
							latest_inner_position = 1;
							msg.put("flag_innerPosition", 1);
							existDuplicateName = true;
						}
						
						// The stored phone is decoded first so that it compares with the plain
						// JSON value.
						if(!p1.equals("") && !p1.equals(TextCodec.shiftDecode(originCursor.getString(originCursor.getColumnIndex("phone_1")))))
						{
							latest_p1 = 1;
							msg.put("flag_phone1", 1);
							existDuplicateName = true;
						}
						if(!p2.equals("") && !p2.equals(TextCodec.shiftDecode(originCursor.getString(originCursor.getColumnIndex("phone_2")))))
						{
							latest_p2 = 1;
							msg.put("flag_phone2", 1);
							existDuplicateName = true;
						}
						if(!p3.equals("") && !p3.equals(TextCodec.shiftDecode(originCursor.getString(originCursor.getColumnIndex("phone_3")))))
						{
							latest_p3 = 1;
							msg.put("flag_phone3", 1);
							existDuplicateName = true;
						}
						if(!p4.equals("") && !p4.equals(TextCodec.shiftDecode(originCursor.getString(originCursor.getColumnIndex("phone_4")))))
						{
							latest_p4 = 1;
							msg.put("flag_phone4", 1);
							existDuplicateName = true;
						}
						if(!e.equals("") && !e.equals(originCursor.getString(originCursor.getColumnIndex("email"))))
						{
							latest_e = 1;
							msg.put("flag_email", 1);
							existDuplicateName = true;
						}
						if(!q.equals("") && !q.equals(originCursor.getString(originCursor.getColumnIndex("qq"))))
						{
							latest_q = 1;
							msg.put("flag_qq", 1);
							existDuplicateName = true;
						}
						if(!w.equals("") && !w.equals(originCursor.getString(originCursor.getColumnIndex("weixin"))))
						{
							latest_w = 1;
							msg.put("flag_weixin", 1);
							existDuplicateName = true;
						}
						if(!m.equals("") && !m.equals(originCursor.getString(originCursor.getColumnIndex("weibo"))))
						{
							latest_m = 1;
							msg.put("flag_weibo", 1);
							existDuplicateName = true;
						}
						if(!c.equals("") && !c.equals(originCursor.getString(originCursor.getColumnIndex("company"))))
						{
							latest_c = 1;
							msg.put("flag_company", 1);
							existDuplicateName = true;
						}
						if(!d.equals("") && !d.equals(originCursor.getString(originCursor.getColumnIndex("depart"))))
						{
							latest_d = 1;
							msg.put("flag_depart", 1);
							existDuplicateName = true;
						}
						if(!p.equals("") && !p.equals(originCursor.getString(originCursor.getColumnIndex("position"))))
						{
							latest_p = 1;
							msg.put("flag_position", 1);
							existDuplicateName = true;
						}
						if(!s.equals("") && !s.equals(originCursor.getString(originCursor.getColumnIndex("school"))))
						{
							latest_s = 1;
							msg.put("flag_school", 1);
							existDuplicateName = true;
						}
						if(!j.equals("") && !j.equals(originCursor.getString(originCursor.getColumnIndex("major"))))
						{
							latest_j = 1;
							msg.put("flag_major", 1);
							existDuplicateName = true;
						}
						if(!g.equals("") && !g.equals(originCursor.getString(originCursor.getColumnIndex("grade"))))
						{
							latest_g = 1;
							msg.put("flag_grade", 1);
							existDuplicateName = true;
						}
						if(!cl.equals("") && !cl.equals(originCursor.getString(originCursor.getColumnIndex("classes"))))
						{
							latest_cl = 1;
							msg.put("flag_classes", 1);
							existDuplicateName = true;
						}
					
						//插入更新信息
						if(existDuplicateName)
						{
							msg.put("loginUID", userId);
							msg.put("typeid", 0x00000202);
							msg.put("ufid", ufid);
							msg.put("uid", uid);
							msg.put("gid", gid);
							msg.put("flag_read", 0);
							msg.put("updatetime", t);
							//如果已在数据库中存有相应的未读消息，则更新
							if(GroupSyncHelper.instance.hasUnreadUpdate(userId, ufid))
							{
								db.update("msg_userupdate", msg, "loginUID=? and ufid=? and flag_read=0", new String[] { userId+"", ufid+"" });
							}
							else
								db.insert("msg_userupdate", null, msg);
						}
					}
					// Closed whether or not a stored row was found.
					originCursor.close();
				}
				
				// The overwrite happens only after the comparison above, which needed the old
				// stored values.
				db.update("userfield", cv, "loginUID=? and ufid=?",
						new String[]{ userId+"", ufid+"" });
				
				// Clears a message for this uid in another group when the message's flags equal
				// this update's latest_* flags and, for every flagged field, that group's stored
				// value already equals the new one. Example: this sync changed only phone_1 to P;
				// a message in group 7 with only flag_phone1 set is removed if group 7's phone_1
				// decodes to P.
				if(uid > 0 && isCreator && userId != uid)
				{
					//其他分组中与本次更新标志一致的更新消息予以删除
					Cursor groups = GroupSyncHelper.instance.queryUnreadUpdatesOfType(userId, uid);
					Cursor cursor = null;
					boolean flag;
					
					if(groups.moveToNext()) {
						do {
							int tgid = groups.getInt(groups.getColumnIndex("gid"));	//get the group id
							
							// Inside a do-while, continue jumps to the while condition, so the
							// current group's own message is passed over and iteration goes on.
							if(tgid == gid)
								continue;
							
							if(cursor != null)
								cursor.close();
							cursor = getFieldsByUidAndGid(userId, tgid, uid);
							// If this uid has no row in tgid, the message for that group stays in
							// place.
							if(cursor.moveToNext()) {
								flag = true;
								
								if((groups.getInt(groups.getColumnIndex("flag_innerPosition")) != latest_inner_position) ||
									(groups.getInt(groups.getColumnIndex("flag_innerPosition")) == 1 && !cursor.getString(cursor.getColumnIndex("inner_position")).equals(inner_position)))
									flag = false;
								
								if((groups.getInt(groups.getColumnIndex("flag_phone1")) != latest_p1) ||
									(groups.getInt(groups.getColumnIndex("flag_phone1")) == 1 && !TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_1"))).equals(p1)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_phone2")) != latest_p2) ||
									(groups.getInt(groups.getColumnIndex("flag_phone2")) == 1 && !TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_2"))).equals(p2)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_phone3")) != latest_p3) ||
									(groups.getInt(groups.getColumnIndex("flag_phone3")) == 1 && !TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_3"))).equals(p3)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_phone4")) != latest_p4) ||
									(groups.getInt(groups.getColumnIndex("flag_phone4")) == 1 && !TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_4"))).equals(p4)))
									flag = false;
								
								if((groups.getInt(groups.getColumnIndex("flag_email")) != latest_e) ||
									(groups.getInt(groups.getColumnIndex("flag_email")) == 1 && !cursor.getString(cursor.getColumnIndex("email")).equals(e)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_qq")) != latest_q) ||
									(groups.getInt(groups.getColumnIndex("flag_qq")) == 1 && !cursor.getString(cursor.getColumnIndex("qq")).equals(q)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_weixin")) != latest_w) ||
									(groups.getInt(groups.getColumnIndex("flag_weixin")) == 1 && !cursor.getString(cursor.getColumnIndex("weixin")).equals(w)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_weibo")) != latest_m) ||
									(groups.getInt(groups.getColumnIndex("flag_weibo")) == 1 && !cursor.getString(cursor.getColumnIndex("weibo")).equals(m)))
									flag = false;
								
								if((groups.getInt(groups.getColumnIndex("flag_company")) != latest_c) ||
									(groups.getInt(groups.getColumnIndex("flag_company")) == 1 && !cursor.getString(cursor.getColumnIndex("company")).equals(c)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_depart")) != latest_d) ||
									(groups.getInt(groups.getColumnIndex("flag_depart")) == 1 && !cursor.getString(cursor.getColumnIndex("depart")).equals(d)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_position")) != latest_p) ||
									(groups.getInt(groups.getColumnIndex("flag_position")) == 1 && !cursor.getString(cursor.getColumnIndex("position")).equals(p)))
									flag = false;
								
								if((groups.getInt(groups.getColumnIndex("flag_school")) != latest_s) ||
									(groups.getInt(groups.getColumnIndex("flag_school")) == 1 && !cursor.getString(cursor.getColumnIndex("school")).equals(s)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_major")) != latest_j) ||
									(groups.getInt(groups.getColumnIndex("flag_major")) == 1 && !cursor.getString(cursor.getColumnIndex("major")).equals(j)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_grade")) != latest_g) ||
									(groups.getInt(groups.getColumnIndex("flag_grade")) == 1 && !cursor.getString(cursor.getColumnIndex("grade")).equals(g)))
									flag = false;
								if((groups.getInt(groups.getColumnIndex("flag_classes")) != latest_cl) ||
									(groups.getInt(groups.getColumnIndex("flag_classes")) == 1 && !cursor.getString(cursor.getColumnIndex("classes")).equals(cl)))
									flag = false;
								
								if(flag)
									db.delete("msg_userupdate", "loginUID=? and uid=? and gid=?", new String[]{ userId+"", uid+"", tgid+"" });
							}
						} while (groups.moveToNext());
						// Only the cursor from the last matched group is closed here; cursors from
						// earlier iterations are closed before being replaced.
						if(cursor != null)
							cursor.close();
					}
					groups.close();
				}
			}
			else
			{
				// New member: the row is inserted with the fields collected in cv, pinyin
				// included.
				db.insert("userfield", null, cv);
				
				// A new-member message is written only when showM is also set; each flag marks a
				// field that arrived non-empty.
				if(isCreator && showM && userId != uid)
				{
					ContentValues map = new ContentValues();
					map.put("loginUID", userId);
					map.put("typeid", 0x00000201);
					map.put("ufid", ufid);
					map.put("uid", uid);
					map.put("gid", gid);
					map.put("flag_read", 0);
					map.put("updatetime", updateTime);
					
					if(!inner_position.equals(""))
						map.put("flag_innerPosition", 1);
					if(!p1.equals(""))
						map.put("flag_phone1", 1);
					if(!p2.equals(""))
						map.put("flag_phone2", 1);
					if(!p3.equals(""))
						map.put("flag_phone3", 1);
					if(!p4.equals(""))
						map.put("flag_phone4", 1);
					if(!e.equals(""))
						map.put("flag_email", 1);
					if(!q.equals(""))
						map.put("flag_qq", 1);
					if(!w.equals(""))
						map.put("flag_weixin", 1);
					if(!m.equals(""))
						map.put("flag_weibo", 1);
					if(!c.equals(""))
						map.put("flag_company", 1);
					if(!d.equals(""))
						map.put("flag_depart", 1);
					if(!p.equals(""))
						map.put("flag_position", 1);
					if(!s.equals(""))
						map.put("flag_school", 1);
					if(!j.equals(""))
						map.put("flag_major", 1);
					if(!g.equals(""))
						map.put("flag_grade", 1);
					if(!cl.equals(""))
						map.put("flag_classes", 1);
					
					db.insert("msg_userupdate", null, map);					
				}
			}
		}
		
		// Both helper calls run once, after the whole batch, not once per item.
		GroupSyncHelper.instance.removeInvalidUpdates(userId);
		GroupSyncHelper.instance.getBirthdayMessage(userId);
	}

	/**
	 * Each item updates only the phone keys it contains, matched by ufid under any loginUID. Each
	 * item has its own try, so a bad item is printed and the loop moves to the next. An item with
	 * no phone keys leaves cv empty, and SQLiteDatabase.update then throws
	 * IllegalArgumentException, which the same catch takes.
	 */
	public void updatePhones(JSONArray items) {
		ContentValues cv;
		for(int i = 0; i < items.length(); i++) {
			try {
				JSONObject item = items.getJSONObject(i);

				cv = new ContentValues();
				String ufid = String.valueOf(item.getInt("ufid"));
				if(item.has("phone_1"))
					cv.put("phone_1", TextCodec.shiftEncode(item.getString("phone_1")));
				if(item.has("phone_2"))
					cv.put("phone_2", TextCodec.shiftEncode(item.getString("phone_2")));
				if(item.has("phone_3"))
					cv.put("phone_3", TextCodec.shiftEncode(item.getString("phone_3")));
				if(item.has("phone_4"))
					cv.put("phone_4", TextCodec.shiftEncode(item.getString("phone_4")));
				db.update("userfield", cv, "ufid=?", new String[]{ ufid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Infix name matches in every group except groupId. It pairs with searchNameExcludingGid the
	 * way searchNameNotLikeInGroup pairs with searchNameInGroup.
	 */
	public Cursor searchNameNotLikeExcludingGid(int userId, String query,
			int groupId) {
		return db.query("userfield", NAME_COLUMNS,
				"loginUID=" + userId + " and name like ? and name not like ? and gid!=" + groupId,
				new String[]{ "%" + query + "%", query + "%" }, null, null, 
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Name prefix matches in every group except groupId.
	 */
	public Cursor searchNameExcludingGid(int userId, String query, int groupId) {
		return db.query("userfield", NAME_COLUMNS,
				"loginUID=" + userId + " and name like ? and gid!=" + groupId,
				new String[]{ query + "%" }, null, null, 
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * First looks in personal for a username of uid that contains "@". Only if none is found does
	 * it fall back to the first non-empty email on the user's own userfield row. Returns null when
	 * neither yields a value.
	 */
	public String getEmailByUid(int uid) {
		String email = null;
		Cursor emailC = db.query("personal", new String[]{ "username" }, "uid=?",
				new String[]{ uid + "" }, null, null, null);
		while(emailC.moveToNext()) {
			String e = emailC.getString(emailC.getColumnIndex("username"));
			if(!PhoneStringUtils.isEmpty(e) && e.contains("@")) {
				email = e;
				break;
			}
		}
		if(emailC != null)
			emailC.close();
		if(email == null) {
			emailC = db.query("userfield", new String[]{ "email" }, "loginUID=? and uid=?", new String[]{ uid+"", uid+"" }, null, null, null);
			while(emailC.moveToNext()) {
				String e = emailC.getString(emailC.getColumnIndex("email"));
				if(!PhoneStringUtils.isEmpty(e)) {
					email = e;
					break;
				}
			}
		}
		if(emailC != null)
			emailC.close();
	
		return email;
	}

	/**
	 * Returns true when the user's own row has a birthday other than "0000-00-00". A NULL birthday
	 * fails the != test in SQL and counts as no birthday.
	 */
	public boolean hasBirthday(int userId) {
		Cursor cursor = db.query("userfield", new String[]{ "birthday" }, "loginUid=" + userId + " and uid=" + userId + " and birthday!=?",
				new String[]{ "0000-00-00" }, null, null, null);
		boolean result;
		try {
			boolean exist = cursor.moveToNext();
			if(exist) {
				result = true;
			} else {
				result = false;
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * First pinyin tier: the initials start with the query and the name does not contain it, which
	 * leaves out rows the name searches already returned. For example, "zs" matches the initials
	 * "zsf" but not "azs".
	 */
	public Cursor searchPinyinFirstInGroup(int userId, String query,
			int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID=" + userId
						+ " and pinyinallfirst like ? and name not like ? and gid=" + groupId,
				new String[] { query + "%", "%" + query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Second tier: the initials contain the query but do not start with it, such as "azs" for
	 * "zs". Name matches are still excluded, so this tier never repeats a first-tier row.
	 */
	public Cursor searchPinyinFirstExcludingNameInGroup(int userId,
			String query, int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID="
						+ userId
						+ " and pinyinallfirst like ? and pinyinallfirst not like ? and name not like ? and gid="
						+ groupId, new String[] { "%" + query + "%",
						query + "%", "%" + query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * First pinyin tier over every group except groupId.
	 */
	public Cursor searchPinyinFirstExcludingGid(int userId, String query,
			int groupId) {
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUID=" + userId + " and pinyinallfirst like ? and name not like ? and gid!=" + groupId,
				new String[]{ query + "%", "%" + query + "%"}, null, null, 
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Second pinyin tier over every group except groupId.
	 */
	public Cursor searchPinyinFirstExcludingNameAndGid(int userId,
			String query, int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID="
						+ userId
						+ " and pinyinallfirst like ? and pinyinallfirst not like ? and name not like ? and gid!="
						+ groupId, new String[] { "%" + query + "%",
						query + "%", "%" + query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Third tier: the full pinyin starts with the query while neither the initials nor the name
	 * contain it, so rows found by the first two tiers are excluded.
	 */
	public Cursor searchPinyinInGroup(int userId, String query, int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID=" + userId
						+ " and pinyin like ? and pinyinallfirst not like ? and name not like ? and gid=" + groupId,
				new String[] { query + "%", "%" + query + "%", "%" + query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Fourth tier: the full pinyin contains the query but not as a prefix, again excluding
	 * initials and name matches. Its where clause is disjoint from each of the other three.
	 */
	public Cursor searchPinyinExcludingAllInGroup(int userId, String query,
			int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID="
						+ userId
						+ " and pinyin like ? and pinyin not like ? and pinyinallfirst not like ? and name not like ? and gid="
						+ groupId, new String[] { "%" + query + "%",
						query + "%", "%" + query + "%", "%" + query + "%" },
				null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Third pinyin tier over every group except groupId.
	 */
	public Cursor searchPinyinExcludingGid(int userId, String query, int groupId) {
		return db.query(
				"userfield",
				SEARCH_COLUMNS,
				"loginUID=" + userId
						+ " and pinyin like ? and pinyinallfirst not like ? and name not like ? and gid!=" + groupId,
				new String[] { query + "%", "%" + query + "%", "%" + query + "%" }, null, null,
				"pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	/**
	 * Fourth pinyin tier over every group except groupId.
	 */
	public Cursor searchPinyinExcludingAllAndGid(int userId, String query,
			int groupId) {
		return db.query("userfield", SEARCH_COLUMNS,
				"loginUID=" + userId
						+ " and pinyin like ? and pinyin not like ?"
						+ " and pinyinallfirst not like ? and name not like ? and gid!=" + groupId,
				new String[] { "%" + query + "%", query + "%",
						"%" + query + "%", "%" + query + "%" }, null, null, "pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc");
	}

	//删除成员，ids 为逗号分隔的 ufid
	public void deleteContacts(int loginUid, String ids) {
		// ids is split on commas and each part is trimmed, so "12, 15" deletes ufids 12 and 15; an
		// empty part is bound as an empty string. Each delete runs on its own, not inside a
		// transaction.
		for (String ufid : ids.split(",")) {
			db.delete("userfield", "loginUID=? and ufid=?", new String[]{ loginUid + "", ufid.trim() });
		}
	}

	//分页获得分组下成员信息（存储顺序）
	public Cursor queryGroupContactsPage(int loginUid, int gid, int offset, int limit) {
		// The query has no ORDER BY, so it does not define the row order. limit and offset are
		// bound as text; offset 20 with limit 10 returns the 21st to 30th rows.
		return db.rawQuery("select * from userfield where loginUID=? and gid=? limit ? offset ?",
				new String[]{ loginUid + "", gid + "", limit + "", offset + "" });
	}

	//分页获得分组下成员信息（按拼音排序）
	public Cursor queryGroupContactsSorted(int loginUid, int gid, int offset, int limit) {
		// Same page window over the pinyin order used by the list queries, so successive offsets
		// continue one sorted sequence.
		return db.rawQuery("select * from userfield where loginUID=? and gid=?"
				+ " order by pinyin1 asc, pinyin2 asc, pinyin3 asc, pinyin4 asc limit ? offset ?",
				new String[]{ loginUid + "", gid + "", limit + "", offset + "" });
	}

	//该用户是否为管理员
	public boolean isContactAdmin(int uid) {
		// Returns true if the uid is flagged as admin in any group under any loginUID. The result
		// is taken before the finally block closes the cursor.
		Cursor cursor = db.query("userfield", new String[]{ "ufid" }, "uid=? and flag_admin=1",
				new String[]{ uid + "" }, null, null, null);
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}
}
