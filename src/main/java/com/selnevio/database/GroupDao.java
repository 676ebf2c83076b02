/*
 * Reads and writes the per-login group rows of the userbase table through the SQLiteDatabase given
 * to the constructor, each row keyed by a login uid and a group gid. saveGroup applies one group
 * record from JSON. When the record carries quit=1 it deletes the group's rows here and in
 * msg_userupdate and userfield; otherwise it updates the row or inserts one. syncGroups applies a
 * whole group list, inserting only groups not yet stored, and passes list and admin data to
 * GroupSyncHelper.instance. The other methods read or set single columns; those returning a Cursor
 * leave closing it to the caller, while the rest close theirs before returning.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.GroupSyncHelper;

public final class GroupDao implements DatabaseApi {
	/**
	 * Used by every instance method; the static isMember takes its own handle so it can be called
	 * without an instance.
	 */
	private SQLiteDatabase db;

	public GroupDao(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * True when at least one userbase row matches both uid and gid; the name columns are fetched
	 * but only the presence of a row is checked, and the cursor is closed in finally even on the
	 * early return.
	 */
	public static boolean isMember(SQLiteDatabase db, int uid, int gid) {
		Cursor cu = db.query("userbase", new String[] { "gid",
				"gname" }, "uid=? and gid=?", new String[] {
				new StringBuilder(String.valueOf(uid)).toString(),
				new StringBuilder(String.valueOf(gid)).toString() }, null,
				null, null);
		try {
			if (cu.moveToNext())
				return true;
		} finally {
			cu.close();
		}
		return false;
	}

	/**
	 * Returns gid when the record is a quit, -1 when an existing row was updated and 0 when a new
	 * row was inserted; e.g. gid 12 with quit=1 returns 12. In the non-quit branch a missing name,
	 * short_name, tag, groupby_1..3 or hidden_flag key throws JSONException before any write,
	 * while check_code is optional.
	 */
	public final int saveGroup(int uid, JSONObject group) throws JSONException {
		int gid = group.getInt("gid");
		int val = gid;
		ContentValues values = new ContentValues();

		if (group.has("quit") && group.getInt("quit") == 1) {
			// Read before the deletes, because afterwards getGroupName would find no row and
			// return null.
			Constants.lastSearch = getGroupName(uid, gid);
			db.delete(
					"userbase",
					"uid=? and gid=?",
					new String[] {
							new StringBuilder(String.valueOf(uid)).toString(),
							new StringBuilder(String.valueOf(gid)).toString() });

			// The two related tables key the login as loginUID rather than uid.
			db.delete("msg_userupdate", "loginUID=" + uid + " and "
					+ "gid" + "=" + gid, null);
			db.delete("userfield", "loginUID=? and gid=?",
					new String[] {
							new StringBuilder(String.valueOf(uid)).toString(),
							new StringBuilder(String.valueOf(gid)).toString() });
		} else {
			values.put("uid", uid);
			values.put("gid", gid);
			values.put("gname", group.getString("name"));
			values.put("gname_short", group.getString("short_name"));
			values.put("tag", group.getString("tag"));
			values.put("groupby1", group.getString("groupby_1"));
			values.put("groupby2", group.getString("groupby_2"));
			values.put("groupby3", group.getString("groupby_3"));
			values.put("hidden_flag", group.getInt("hidden_flag"));
			// Set on both update and insert, so isFirstOpen reports true again until
			// clearFirstOpen runs.
			values.put("first_open", 1);
			if (group.has("check_code"))
				values.put("check_code", group.getString("check_code"));

			// An existing row keeps its hasdata and activity flags; only a new row starts with
			// hasdata 0 and both activity flags 1.
			if (GroupDao.isMember(db, uid, gid)) {
				db.update(
						"userbase",
						values,
						"uid=? and gid=?",
						new String[] {
								new StringBuilder(String.valueOf(uid))
										.toString(),
								new StringBuilder(String.valueOf(gid))
										.toString() });
				val = -1;
			} else {
				values.put("hasdata", 0);
				values.put("flag_msg_activity", 1);
				values.put("flag_msg_activity_last", 1);
				db.insert("userbase", null, values);
				Constants.lastKeyword = group.getString("name");
				val = 0;
			}
		}
		return val;
	}

	/**
	 * Returns the check_code of the first row for the login whose check_code is not the empty
	 * string, or null if there is none; rows holding SQL NULL also fail the != comparison and are
	 * skipped.
	 */
	public final String getCheckCode(int uid) {
		Cursor cu = db.query("userbase", new String[] { "check_code" },
				"uid = ? and check_code != ?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString(), "" },
				null, null, null);
		try {
			if (cu.moveToNext())
				return cu.getString(cu.getColumnIndex("check_code"));
			return null;
		} finally {
			cu.close();
		}
	}

	/**
	 * fieldName goes into ContentValues as a column name, so it must name a userbase column; when
	 * no row matches uid and gid nothing changes.
	 */
	public final void setIntField(int uid, int gid, String fieldName, int value) {
		ContentValues values = new ContentValues();
		values.put(fieldName, value);
		db.update(
				"userbase",
				values,
				"uid=? and gid=?",
				new String[] { new StringBuilder(String.valueOf(uid)).toString(), new StringBuilder(String.valueOf(gid)).toString() });
	}

	/**
	 * Only rows with hasdata 1 are stamped; rows still at hasdata 0, as saveGroup and syncGroups
	 * insert them, keep their old value.
	 */
	public final void setUpdateTime(int uid, String updateTime) {
		ContentValues values = new ContentValues();
		values.put("updatetime", updateTime);

		db.update(
				"userbase",
				values,
				"uid=? and hasdata=?",
				new String[] { new StringBuilder(String.valueOf(uid)).toString(), "1" });
	}

	/**
	 * Records on the account whether the response carried a group_list (1 or 0) and inserts each
	 * listed group not yet stored, with updatetime set to updateTime. Stored groups are left
	 * unchanged and groups missing from the list are not deleted. The account's updatetime is set
	 * at the end whether or not either list was present.
	 */
	public final void syncGroups(JSONObject json, int uid, String updateTime)
			throws JSONException {
		JSONObject group;
		int gid;
		ContentValues values;
		if (json.has("group_list")) {
			GroupSyncHelper.instance.setAccountValue(uid, "hasgrouplist", 1);
			JSONArray jsonArray = json.getJSONArray("group_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				group = jsonArray.getJSONObject(i);
				// Entries whose name is the text "null" are only logged. A missing name key throws
				// JSONException and ends the loop, and groups inserted before it stay, since no
				// transaction wraps the loop.
				if ((group.getString("name") != null)
						&& (!group.getString("name").equals("null"))) {
					Log.d(Constants.prefsName, "gname=" + group.getString("name"));
					values = new ContentValues();
					gid = group.getInt("gid");

					if (!isMember(db, uid, gid)) {
						values.put("uid", uid);
						values.put("gid", gid);
						values.put("gname", group.getString("name"));
						values.put("gname_short",
								group.getString("short_name"));
						values.put("tag", group.getString("tag"));
						values.put("groupby1", group.getString("groupby_1"));
						values.put("groupby2", group.getString("groupby_2"));
						values.put("groupby3", group.getString("groupby_3"));
						values.put("hidden_flag", group.getInt("hidden_flag"));
						if (group.has("check_code"))
							values.put("check_code", group.getString("check_code"));
						values.put("updatetime", updateTime);
						values.put("flag_msg_activity", 1);
						values.put("flag_msg_activity_last", 1);
						values.put("hasdata", 0);
						values.put("first_open", 1);
						db.insert("userbase", null, values);
					}
				} else {
					Log.d(Constants.prefsName, "gname=" + group.getString("name"));
				}
			}
		} else {
			GroupSyncHelper.instance.setAccountValue(uid, "hasgrouplist", 0);
		}
		// The admin list is stored as its JSON text under info_admin and also passed whole to
		// updateAdminFlags; without the key the stored admin info is left as it was.
		if (json.has("groupadmin_list")) {
			JSONArray array = json.getJSONArray("groupadmin_list");
			GroupSyncHelper.instance.updateAccountInfo(uid, "info_admin", array.toString());
			GroupSyncHelper.instance.updateAdminFlags(uid, array);
		}
		GroupSyncHelper.instance.updateAccountInfo(uid, "updatetime", updateTime);
	}

	/**
	 * True only when the first matching row has hasdata exactly 1; a missing row or any other
	 * value gives false.
	 */
	public final boolean hasData(int uid, int gid) {
		Cursor cu = db.query("userbase", new String[] { "hasdata" }, "uid=? and gid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString(),
						new StringBuilder(String.valueOf(gid)).toString() },
				null, null, null);
		try {
			if (cu.moveToNext()) {
				if (cu.getInt(cu.getColumnIndex("hasdata")) == 1)
					return true;
			}
			return false;
		} finally {
			cu.close();
		}
	}

	/**
	 * Returns whatever PhoneStringUtils.pickReplacement yields for the row's full and short names,
	 * or null when the login has no such group.
	 */
	public final String getGroupName(int uid, int gid) {
		String name = null;
		Cursor cu = db.query("userbase", new String[] { "gname",
				"gname_short" }, "uid=? and gid=?", new String[] {
				new StringBuilder(String.valueOf(uid)).toString(),
				new StringBuilder(String.valueOf(gid)).toString() }, null,
				null, null);
		try {
			if (cu.moveToNext()) {
				name = PhoneStringUtils.pickReplacement(
						cu.getString(cu.getColumnIndex("gname")),
						cu.getString(cu
								.getColumnIndex("gname_short")));
			}
		} finally {
			cu.close();
		}
		return name;
	}

	public final boolean hasGroups(int uid) {
		Cursor cu = db.query("userbase", new String[] { "uid", "gid" }, "uid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString(), },
				null, null, null);
		try {
			if (cu.moveToNext())
				return true;
			return false;
		} finally {
			cu.close();
		}
	}

	/**
	 * The caller owns the returned Cursor and must close it, as with queryGroupInfo, queryGroups
	 * and queryGroupsOrdered.
	 */
	public final Cursor queryGids(int uid) {
		return db.query("userbase", new String[] { "gid" }, "uid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString() },
				null, null, null);
	}

	public final Cursor queryGroupInfo(int uid, int gid) {
		return db.query("userbase", new String[] { "gname", "gname_short", "tag", "groupby1", "groupby2", "groupby3" }, "uid=? and gid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString(),
						new StringBuilder(String.valueOf(gid)).toString() },
				null, null, null);
	}

	public final Cursor queryGroups(int uid) {
		return db.query("userbase", new String[] { "gid", "gname",
				"gname_short", "flag_msg_activity", "flag_msg_activity_last" },
				"uid=?", new String[] {
						new StringBuilder(String.valueOf(uid)).toString() },
				null, null, null);
	}

	public final String getGroupBy1(int uid, int gid) {
		String groupby1 = null;
		Cursor cu = db.query("userbase", new String[] { "groupby1" },
				"uid=? and gid=?", new String[] {
						new StringBuilder(String.valueOf(uid)).toString(),
						new StringBuilder(String.valueOf(gid)).toString() },
				null, null, null);

		try {
			if (cu.moveToNext())
				groupby1 = cu.getString(cu.getColumnIndex("groupby1"));
		} finally {
			cu.close();
		}
		return groupby1;
	}

	/**
	 * Returns 0 both when no row exists and when the stored flag is 0.
	 */
	public final int getHiddenFlag(int uid, int gid) {
		int hiddenFlag = 0;
		Cursor cu = db.query("userbase", new String[] { "hidden_flag" },
				"uid=? and gid=?", new String[] {
						new StringBuilder(String.valueOf(uid)).toString(),
						new StringBuilder(String.valueOf(gid)).toString() },
				null, null, null);

		try {
			if (cu.moveToNext())
				hiddenFlag = cu.getInt(cu.getColumnIndex("hidden_flag"));
		} finally {
			cu.close();
		}
		return hiddenFlag;
	}

	/**
	 * Sorted by gid descending; e.g. gids 3, 10 and 7 come back as 10, 7, 3.
	 */
	public final Cursor queryGroupsOrdered(int uid) {
		return db.query("userbase", new String[] { "gid", "gname",
				"gname_short" }, "uid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString() },
				null, null, "gid desc");
	}

	/**
	 * Steps through every returned row, so the result is the number of userbase rows for the
	 * login, or 0 when there are none.
	 */
	public final int countGroups(int uid) {
		Cursor cu = db.query("userbase", new String[] { "gid" }, "uid=?",
				new String[] {
						new StringBuilder(String.valueOf(uid)).toString() },
				null, null, null);

		int count = 0;
		try {
			while (cu.moveToNext()) {
				count++;
			}
		} finally {
			cu.close();
		}
		return count;
	}

	/**
	 * True only when the row's first_open is exactly 1; it is set on insert and by saveGroup and
	 * cleared by clearFirstOpen.
	 */
	public final boolean isFirstOpen(int uid, int gid) {
		Cursor cu = db.query("userbase", new String[] { "first_open" },
				"uid=? and gid=?", new String[] {
						new StringBuilder(String.valueOf(uid)).toString(),
						new StringBuilder(String.valueOf(gid)).toString() },
				null, null, null);
		try {
			if (cu.moveToNext())
				if (cu.getInt(cu.getColumnIndex("first_open")) == 1)
					return true;
			return false;
		} finally {
			cu.close();
		}
	}

	// Returns the smallest updatetime among the groups that have data, or "0" if none.
	public final String getLatestUpdateTime(int uid) {
		Cursor cu = db.query("userbase", new String[] { "updatetime" },
				"uid=? and hasdata=?", new String[] {
						new StringBuilder(String.valueOf(uid)).toString(), "1" },
				null, null, null);
		int count = 0;
		String updateTime = "0";
		while (cu.moveToNext()) {
			String time = cu.getString(cu.getColumnIndex("updatetime"));
			// The first row is taken as it is; each later row keeps the smaller of its value and
			// the running value, compared as ints. E.g. rows "300", "120", "250" give 300, then
			// 120, then 120 stays. A text that is not an int makes parseInt throw
			// NumberFormatException.
			if ((count != 0) && (Integer.parseInt(time) >= Integer.parseInt(updateTime))) {
				time = updateTime;
			}
			count++;
			updateTime = time;
		}
		cu.close();
		return updateTime;
	}

	public final void clearFirstOpen(int uid, int gid) {
		ContentValues values = new ContentValues();
		values.put("first_open", 0);
		db.update(
				"userbase",
				values,
				"uid=? and gid=?",
				new String[] { new StringBuilder(String.valueOf(uid)).toString(), new StringBuilder(String.valueOf(gid)).toString() });
	}

	// The group's updatetime; the group id is the server's, the same for every login that has it.
	public final String getGroupUpdateTime(int gid) {
		Cursor cu = db.query("userbase", new String[] { "updatetime" }, "gid=?",
				new String[] { String.valueOf(gid) }, null, null, null);
		try {
			// Returns the first matching row's value, or null when no login has the group.
			if (cu.moveToNext())
				return cu.getString(cu.getColumnIndex("updatetime"));
			return null;
		} finally {
			cu.close();
		}
	}

	/**
	 * Matches on gid alone, so the tag changes on this group's row for every login that holds it.
	 */
	public final void updateGroupTag(int gid, String tag) {
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		db.update("userbase", values, "gid=?", new String[] { String.valueOf(gid) });
	}

	/**
	 * Returns null when the login has no row for the group.
	 */
	public final String getGroupTag(int uid, int gid) {
		Cursor cu = db.query("userbase", new String[] { "tag" }, "uid=? and gid=?",
				new String[] { String.valueOf(uid), String.valueOf(gid) }, null, null, null);
		try {
			if (cu.moveToNext())
				return cu.getString(cu.getColumnIndex("tag"));
			return null;
		} finally {
			cu.close();
		}
	}
}
