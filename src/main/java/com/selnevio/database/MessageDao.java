/*
 * Keeps the app's message tables in a single SQLite database handed in by the caller: msg_activity
 * for notices and invites, msg_userupdate for contact updates, and msg_birthday for upcoming
 * birthdays. It also reads the on/off switches in personal and userbase that decide which of these
 * are counted. Activity rows are upserted by the key (loginUID, mid, gid): each save first asks
 * hasActivity, then either updates or inserts. refreshBirthdays rebuilds msg_birthday from
 * userfield, and the birthday counters read what it last wrote. Methods that return a Cursor leave
 * it open, so the caller must close it.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.selnevio.contact.util.PhoneStringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于读写通知、好友动态、生日提醒等相关数据，不管任何界面，只负责与数据库打交道，不负责界面更新等。
 */
public final class MessageDao
  implements DatabaseApi
{
  /**
   * Shared by every method; nothing in this class opens or closes it.
   */
  private SQLiteDatabase db;

  public MessageDao(SQLiteDatabase db)
  {
    this.db = db;
  }

  /**
   * Existence check on the upsert key, used by all three activity save methods to choose update or
   * insert. The cursor is closed in finally even when a return leaves early.
   */
  private boolean hasActivity(int loginUID, int mid, int gid) {
	Cursor cursor = this.db.query("msg_activity", new String[] { "mid" }, "loginUID=? and mid=? and gid=?", new String[] { loginUID + "", mid + "", gid + "" }, null, null, null);
	boolean moveToNext;
	try {
		moveToNext = cursor.moveToNext();
		if (moveToNext) {
			return true;
		} else {
			return false;
		}
	} finally {
		cursor.close();
	}
  }

  /**
   * The uid argument is matched against the uid column, and typeid is fixed to 514. The returned
   * cursor is owned by the caller.
   */
  public final Cursor queryUnreadUpdatesOfType(int loginUID, int uid) {
    return this.db.query("msg_userupdate", USER_UPDATE_COLUMNS, "loginUID=? and uid=? and typeid=? and flag_read=0", new String[] { loginUID + "", uid + "", "514" }, null, null, null);
  }

  /**
   * Converts epoch seconds to millis, replaces only the YEAR field of a default-time-zone
   * Calendar, and converts back to seconds, keeping month, day and time of day. refreshBirthdays
   * passes previousDay, today and tomorrow as the year argument. Because Calendar is lenient by
   * default, 29 February moved into a non-leap year rolls over to 1 March.
   */
  private static int inYear(int birthdayTime, int year) {
    java.util.Calendar day = java.util.Calendar.getInstance();
    day.setTimeInMillis(birthdayTime * 1000L);
    day.set(java.util.Calendar.YEAR, year);
    return (int) (day.getTimeInMillis() / 1000);
  }

  /**
   * Returns the names text for the second and third windows, and "" when no contact falls in
   * either of them. flag_read is copied into read_flag on every inserted row.
   */
  public final String refreshBirthdays(int loginUID, int previousDay, int today, int tomorrow, long bindtime1, long bindtime2, long bindtime3, long bindtime4, int flag_read) {
    String names = "";
    // Clears msg_birthday for every login, not only loginUID, so after this call the table holds
    // only this login's rows.
    this.db.delete("msg_birthday", null, null);
    // The fifth query argument is groupBy, so contacts that share a name come back as a single
    // row, in an order SQLite chooses. Rows whose birthday is "0000-00-00" and the login's own row
    // are left out.
    Cursor cursor = this.db.query("userfield", new String[] { "ufid", "gid", "name", "birthday_time" }, "loginUid=" + loginUID + " and uid!=" + loginUID + " and birthday!=?", new String[] { "0000-00-00" }, "name", null, null);
    // Counts only the contacts that matched window 2 or 3, and caps what goes into names.
    int i = 0;
    // The delete above runs outside this transaction. If an
    // insert throws, endTransaction is skipped and the transaction stays open on this connection.
    this.db.beginTransaction();
    while (cursor.moveToNext())
    {
      ContentValues values = new ContentValues();

      int birthdayTime = cursor.getInt(cursor.getColumnIndex("birthday_time"));
      // birthday_time (the birthday in 2011) moved to the same month and day of each window's year
      int firstDayTime = inYear(birthdayTime, previousDay);
      int secondDayTime = inYear(birthdayTime, today);
      int thirdDayTime = inYear(birthdayTime, tomorrow);

      // The windows are checked in order and the first match wins: [bindtime1, bindtime2) gives 1,
      // [bindtime2, bindtime3) gives 2, [bindtime3, bindtime4) gives 3. A row that matches none of
      // them hits continue and is never inserted.
      if ((firstDayTime >= bindtime1) && (firstDayTime < bindtime2)) {
    	values.put("which_day", Integer.valueOf(1));
      } else if ((secondDayTime >= bindtime2) && (secondDayTime < bindtime3)) {
        values.put("which_day", Integer.valueOf(2));
        ++i;
        // With window-2 or window-3 matches A, B, C and D, names grows from "A" to "A、B" to
        // "A、B...", and D adds nothing. Window-1 matches are stored but never named.
        if (i == 1)
          names = names + cursor.getString(cursor.getColumnIndex("name"));
        else if (i == 2)
          names = names + "、" + cursor.getString(cursor.getColumnIndex("name"));
        else if (i == 3)
          names = names + "...";
      } else if ((thirdDayTime >= bindtime3) && (thirdDayTime < bindtime4)) {
        values.put("which_day", Integer.valueOf(3));
        ++i;
        if (i == 1)
          names = names + cursor.getString(cursor.getColumnIndex("name"));
        else if (i == 2)
          names = names + "、" + cursor.getString(cursor.getColumnIndex("name"));
        else if (i == 3)
          names = names + "...";
      } else {continue;}

      // Reached only by rows that matched a window, since the else branch skipped the rest of the
      // loop body.
      values.put("loginUID", Integer.valueOf(loginUID));
      values.put("ufid", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ufid"))));
      values.put("gid", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("gid"))));
      values.put("read_flag", Integer.valueOf(flag_read));
      this.db.insert("msg_birthday", null, values);
    }
    this.db.setTransactionSuccessful();
    this.db.endTransaction();
    cursor.close();
    return names;
  }

  /**
   * Deletes this login's update rows that no longer point to any filled-in contact field. A row is
   * kept only when at least one of its flag_* columns is 1 and the matching userfield column is
   * non-empty by PhoneStringUtils.isEmpty. Example: flag_phone1=1 with phone_1 empty, then
   * flag_email=1 with email set, gives stale=false, so the row stays.
   */
  public final void removeInvalidUpdates(int loginUID)
  {
    boolean stale = true;
    // Rows are deleted while this cursor is still being walked.
    Cursor cursor = this.db.query("msg_userupdate", USER_UPDATE_COLUMNS, "loginUID=?", new String[] { loginUID + "" }, null, null, null);
    Cursor fieldCursor = null;
    
    while (cursor.moveToNext())
    {
      // One userfield query runs per update row.
      fieldCursor = this.db.query("userfield", USER_FIELD_COLUMNS, "loginUID=? and ufid=?", new String[] { loginUID + "", cursor.getInt(cursor.getColumnIndex("ufid")) + "" }, null, null, null);
      // A missing userfield row for the ufid counts as stale, through the else branch below.
      if (fieldCursor.moveToNext()) {
		
	      // Reset for each row so a value from the previous row cannot carry over. A row with no
	      // flag set keeps true and is deleted.
	      stale = true;
	
	      // Each nested test runs only while stale is still true, so the first flagged non-empty
	      // field stops the chain.
	      if (cursor.getInt(cursor.getColumnIndex("flag_innerPosition")) == 1)
	        stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("inner_position")));
	
	      if (stale)
	      {
	
	    	  if (cursor.getInt(cursor.getColumnIndex("flag_phone1")) == 1)
	    	    stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("phone_1")));
	
	    	if (stale)
	    	{	
		        if (cursor.getInt(cursor.getColumnIndex("flag_phone2")) == 1)
		          stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("phone_2")));
	
		        if (stale)
		        {
		          if (cursor.getInt(cursor.getColumnIndex("flag_phone3")) == 1)
		            stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("phone_3")));
		
		          if (stale)
		          {
		            if (cursor.getInt(cursor.getColumnIndex("flag_phone4")) == 1)
		              stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("phone_4")));
		
		            if (stale)
		            {		
			              if (cursor.getInt(cursor.getColumnIndex("flag_email")) == 1)
			                stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("email")));
			
			              if (stale)
			              {
			                if (cursor.getInt(cursor.getColumnIndex("flag_qq")) == 1)
			                  stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("qq")));
			
			                if (stale)
			                {
			                  if (cursor.getInt(cursor.getColumnIndex("flag_weixin")) == 1)
			                    stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("weixin")));
			
			                  if (stale)
			                  {
			                    if (cursor.getInt(cursor.getColumnIndex("flag_weibo")) == 1)
			                      stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("weibo")));
			
			                    if (stale)
			                    {
			                      if (cursor.getInt(cursor.getColumnIndex("flag_company")) == 1)
			                        stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("company")));
			
			                      if (stale)
			                      {
			                        if (cursor.getInt(cursor.getColumnIndex("flag_depart")) == 1)
			                          stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("depart")));
			
			                        if (stale)
			                        {		
									          if (cursor.getInt(cursor.getColumnIndex("flag_position")) == 1)
									            stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("position")));
									
									          if (stale)
									          {
									            if (cursor.getInt(cursor.getColumnIndex("flag_school")) == 1)
									              stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("school")));
									
									            if (stale)
									            {
									              if (cursor.getInt(cursor.getColumnIndex("flag_major")) == 1)
									                stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("major")));
									
									              if (stale)
									              {
									                if (cursor.getInt(cursor.getColumnIndex("flag_grade")) == 1)
									                  stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("grade")));
									
									                if (stale)
									                {
									                  if (cursor.getInt(cursor.getColumnIndex("flag_classes")) == 1)
									                	  stale = PhoneStringUtils.isEmpty(fieldCursor.getString(fieldCursor.getColumnIndex("classes")));
									                }
									              }
									            }
									          }
			                        }
			                      }
			                    }
			                  }
			                }
			              }
		            }
		          }
		        }
	    	}
	      }
      }
      else stale = true;
      // Assigned on every pass, so it is never null here; closing it each time stops cursors from
      // piling up across rows.
      fieldCursor.close();

      // The delete matches on mid alone, with no loginUID filter.
      if (stale)
        this.db.delete("msg_userupdate", "mid=?", new String[] { cursor.getInt(cursor.getColumnIndex("mid")) + "" });
    }
    cursor.close();
  }

  /**
   * aid is an int, so building the where clause from it adds only digits.
   */
  public final void updateActivityPs(int aid, String ps)
  {
    ContentValues values = new ContentValues();
    values.put("ps", ps);
    this.db.update("msg_activity", values, "aid=" + aid, null);
  }
  /**
   * key is used as the column name exactly as given, and this method does not check it.
   */
  public final void updateActivityInt(int aid, String key, int value) {
	    ContentValues values = new ContentValues();
	    values.put(key, Integer.valueOf(value));
	    this.db.update("msg_activity", values, "aid=?", new String[] { aid + "" });
	  }

  /**
   * Same as updateActivityInt but stores a text value.
   */
  public final void updateActivityString(int aid, String key, String value) {
    ContentValues values = new ContentValues();
    values.put(key, value);
    this.db.update("msg_activity", values, "aid=?", new String[] { aid + "" });
  }

  /**
   * The placeholder row is type -1, which getUnreadNotices and getReadNotices list together with
   * type 5.
   */
  public final void insertPlaceholderActivity(int loginUID, String title, String organizer, String imageUrl, long starttime, long endtime, String location, String content)
  {
    // At most one placeholder row of type -1 may exist in the whole table. The check does not
    // filter by loginUID, so once a placeholder exists for any login, later calls do nothing.
    Cursor cursor = this.db.query("msg_activity", new String[] { "aid" }, "type=-1", null, null, null, null);
    if (!cursor.moveToNext()) {
      // mid, gid and from_uid are set to 0 and url is not set. start_time and end_time are stored
      // as longs here, while the save methods store ints.
      ContentValues values = new ContentValues();
      values.put("mid", Integer.valueOf(0));
      values.put("loginUID", Integer.valueOf(loginUID));
      values.put("gid", Integer.valueOf(0));
      values.put("from_uid", Integer.valueOf(0));
      values.put("title", title);
      values.put("organizer", organizer);
      values.put("content", content);
      values.put("image_url", imageUrl);
      values.put("start_time", Long.valueOf(starttime));
      values.put("end_time", Long.valueOf(endtime));
      values.put("location", location);
      values.put("type", Integer.valueOf(-1));
      this.db.insert("msg_activity", null, values);
    }
    cursor.close();
  }

  /**
   * Runs one update per element, with each element turned into text by concatenation; an empty
   * list writes nothing. It pairs with getUnreportedMids, which returns the Integer mids whose
   * flag_report is still 0.
   */
  public final void markReported(int loginUID, List mids)
  {
    ContentValues values = new ContentValues();
    values.put("flag_report", Integer.valueOf(1));

    int i = 0;
    int j = mids.size();
    while (i < j) {
      this.db.update("msg_activity", values, "loginUID=? and mid=?", new String[] { loginUID + "", mids.get(i) + "" });
      ++i;
    }
  }

  /**
   * There is no transaction, so a JSONException from a missing key stops the loop with the earlier
   * items already written.
   */
  public final void saveActivities(int loginUID, JSONArray jsonArray) throws JSONException {
    int i = 0;
    int j = jsonArray.length();
    while (i < j) {
      JSONObject item = jsonArray.getJSONObject(i);

      int mid = item.getInt("mid");
      int gid = item.getInt("gid");
      int type = item.getInt("type");

      // isActivityNotifyEnabled is evaluated first, so the userbase query runs for every item,
      // even one whose type is not 5, 7 or 8. Other types are skipped silently.
      if ((isActivityNotifyEnabled(loginUID, gid)) && ((type == 5) || (type == 7) || (type == 8))) {
        ContentValues values = new ContentValues();
        values.put("mid", Integer.valueOf(mid));
        values.put("loginUID", Integer.valueOf(loginUID));
        values.put("gid", Integer.valueOf(gid));
        values.put("from_uid", Integer.valueOf(item.getInt("from_uid")));
        values.put("title", item.getString("title"));
        values.put("organizer", item.getString("organizer"));
        values.put("content", item.getString("content"));
        values.put("url", item.getString("url"));
        values.put("image_url", item.getString("image"));
        values.put("start_time", Integer.valueOf(item.getInt("start_time")));
        values.put("end_time", Integer.valueOf(item.getInt("end_time")));
        values.put("location", item.getString("location"));
        values.put("type", Integer.valueOf(type));
        values.put("flag_signup", Integer.valueOf(item.getInt("attend_flag")));
        values.put("updatetime", Integer.valueOf(item.getInt("update_time")));
        // On the update path, an item without "name" leaves the stored recent_signup as it was,
        // because update writes only the columns that are present.
        if (item.has("name"))
        {
          values.put("recent_signup", item.getString("name"));
        }

        if (hasActivity(loginUID, mid, gid)) {
          this.db.update("msg_activity", values, "loginUID=? and mid=? and gid=?", new String[] { loginUID + "", mid + "", gid + "" });
        }
        else {
          this.db.insert("msg_activity", null, values);
        }
      }
      ++i;
    }
  }

  /**
   * Unlike saveActivities, it stores any type without checking the switch, requires a "ps" key,
   * and does not write flag_signup or recent_signup.
   */
  public final void saveActivity(int loginUID, JSONObject activityRes) throws JSONException { int mid = activityRes.getInt("mid");
    int gid = activityRes.getInt("gid");

    ContentValues values = new ContentValues();
    values.put("mid", Integer.valueOf(mid));
    values.put("loginUID", Integer.valueOf(loginUID));
    values.put("gid", Integer.valueOf(gid));
    values.put("from_uid", Integer.valueOf(activityRes.getInt("from_uid")));
    values.put("title", activityRes.getString("title"));
    values.put("organizer", activityRes.getString("organizer"));
    values.put("content", activityRes.getString("content"));
    values.put("url", activityRes.getString("url"));
    values.put("image_url", activityRes.getString("image"));
    values.put("start_time", Integer.valueOf(activityRes.getInt("start_time")));
    values.put("end_time", Integer.valueOf(activityRes.getInt("end_time")));
    values.put("location", activityRes.getString("location"));
    values.put("type", Integer.valueOf(activityRes.getInt("type")));
    values.put("ps", activityRes.getString("ps"));
    values.put("updatetime", Integer.valueOf(activityRes.getInt("update_time")));

    if (hasActivity(loginUID, mid, gid)) {
    	this.db.update("msg_activity", values, "loginUID=? and mid=? and gid=?", new String[] { loginUID + "", mid + "", gid + "" });
    }
    else
      this.db.insert("msg_activity", null, values);
  }

  /**
   * Writes a reduced set of columns (no content, url or from_uid) and returns the row's aid, or 0
   * when no row with the key can be read back.
   */
  public final int saveActivityAndGetId(int loginUID, JSONObject dataObject)
    throws JSONException
  {
    int mid = dataObject.getInt("mid");
    int gid = dataObject.getInt("gid");

    ContentValues values = new ContentValues();
    values.put("mid", Integer.valueOf(mid));
    values.put("loginUID", Integer.valueOf(loginUID));
    values.put("gid", Integer.valueOf(gid));
    values.put("type", Integer.valueOf(dataObject.getInt("type")));
    values.put("title", dataObject.getString("title"));
    values.put("organizer", dataObject.getString("organizer"));
    values.put("image_url", dataObject.getString("image"));
    values.put("start_time", Integer.valueOf(dataObject.getInt("start_time")));
    values.put("end_time", Integer.valueOf(dataObject.getInt("end_time")));
    values.put("location", dataObject.getString("location"));
    values.put("flag_signup", Integer.valueOf(dataObject.getInt("attend_flag")));
    values.put("updatetime", Integer.valueOf(dataObject.getInt("update_time")));
    // Set on the update path as well, so re-saving an activity that was already read makes it
    // unread again.
    values.put("flag_read", Integer.valueOf(0));

    if (hasActivity(loginUID, mid, gid)) {
      this.db.update("msg_activity", values, "loginUID=? and mid=? and gid=?", new String[] { loginUID + "", mid + "", gid + "" });
    }
    else
      this.db.insert("msg_activity", null, values);

    int aid = 0;
    // aid is read back by key rather than taken from insert, so the update path returns the
    // existing id too.
    Cursor cursor = this.db.query("msg_activity", new String[] { "aid" }, "loginUID=? and mid=? and gid=?", new String[] { loginUID + "", mid + "", gid + "" }, null, null, null);
    if (cursor.moveToNext())
      aid = cursor.getInt(cursor.getColumnIndex("aid"));
    cursor.close();

    return aid;
  }

  /**
   * Sorted with the newest updatetime first; the caller must close the cursor.
   */
  public final Cursor getUnreadUpdates(int loginUID) {
    return this.db.query("msg_userupdate", USER_UPDATE_COLUMNS, "loginUID=" + loginUID + " and flag_read=0", null, null, null, "updatetime desc");
  }

  /**
   * Differs from queryUnreadUpdatesOfType in matching ufid instead of uid; it returns true if at
   * least one matching row exists.
   */
  public final boolean hasUnreadUpdate(int loginUID, int ufid)
  {
	Cursor cursor = this.db.query("msg_userupdate", USER_UPDATE_COLUMNS, "loginUID=? and ufid=? and typeid=? and flag_read=0", new String[] { loginUID + "", ufid + "", "514" }, null, null, null);
	try {
		return cursor.moveToNext();
	} finally {
		cursor.close();
	}
  }

  /**
   * Same ordering as getUnreadUpdates, but for rows with flag_read 1.
   */
  public final Cursor getReadUpdates(int loginUID)
  {
    return this.db.query("msg_userupdate", USER_UPDATE_COLUMNS, "loginUID=? and flag_read=?", new String[] { loginUID + "", "1" }, null, null, "updatetime desc");
  }

  /**
   * Returns "" when this login has no row with that aid.
   */
  public final String getActivityContent(int loginUID, int aid)
  {
    Cursor cursor = this.db.query("msg_activity", new String[] { "content" }, "loginUID=" + loginUID + " and aid=" + aid, null, null, null, null);
    try { if (!cursor.moveToNext()) {
      return "";
    }
    String content = cursor.getString(cursor.getColumnIndex("content"));
    return content; } finally {
      cursor.close();
    }
  }

  /**
   * Matches on mid alone, so rows with that mid under any login are marked.
   */
  public final void markUpdateRead(int mid)
  {
    ContentValues values = new ContentValues();
    values.put("flag_read", Integer.valueOf(1));
    this.db.update("msg_userupdate", values, "mid=?", new String[] { mid + "" });
  }

  /**
   * Returns false when the userbase row for this uid and gid is missing, and when
   * flag_msg_activity holds any value other than 1, for example 0 or 2.
   */
  public final boolean isActivityNotifyEnabled(int loginUID, int gid)
  {
    Cursor cursor = this.db.query("userbase", new String[] { "flag_msg_activity" }, "uid=" + loginUID + " and gid=" + gid, null, null, null, null);
    try {
      if (!cursor.moveToNext()) {
        return false;
      }
	    if (cursor.getInt(cursor.getColumnIndex("flag_msg_activity")) != 1)
	      return false;
    	return true;
    } finally {
      cursor.close();
    }
  }

  /**
   * Marks every update of the login, whatever its typeid.
   */
  public final void markAllUpdatesRead(int loginUID) {
    ContentValues values = new ContentValues();
    values.put("flag_read", Integer.valueOf(1));
    this.db.update("msg_userupdate", values, "loginUID=" + loginUID, null);
  }

  /**
   * Writes the value that getBirthdayLastUpdate reads back; if the personal row is missing,
   * nothing is written.
   */
  public final void setBirthdayLastUpdate(int loginUID, int updateTime) {
    ContentValues values = new ContentValues();
    values.put("msg_birthday_lastupdate", Integer.valueOf(updateTime));
    this.db.update("personal", values, "uid=" + loginUID, null);
  }

  /**
   * Deletes by mid alone, like markUpdateRead.
   */
  public final void deleteUpdate(int mid) {
    this.db.delete("msg_userupdate", "mid=?", new String[] { mid + "" });
  }

  public final void deleteAllUpdates(int loginUID) {
    this.db.delete("msg_userupdate", "loginUID=" + loginUID, null);
  }

  /**
   * Returns false when the login has no personal row; only the value 1 counts as on.
   */
  public final boolean isUserUpdateNotifyEnabled(int loginUID)
  {
	Cursor cursor = this.db.query("personal", new String[] { "flag_msg_userupdate" }, "uid=?", new String[] { loginUID + "" }, null, null, null);
	try {
		if (cursor.moveToNext()) {
			return cursor.getInt(cursor.getColumnIndex("flag_msg_userupdate")) == 1;
		} else {
			return false;
		}
	} finally {
		cursor.close();
	}
  }

  /**
   * Same rule as isUserUpdateNotifyEnabled, applied to flag_msg_birthday.
   */
  public final boolean isBirthdayNotifyEnabled(int loginUID) {
	Cursor cursor = this.db.query("personal", new String[] { "flag_msg_birthday" }, "uid=" + loginUID, null, null, null, null);
	try {
		if (cursor.moveToNext()) {
			return cursor.getInt(cursor.getColumnIndex("flag_msg_birthday")) == 1;
		} else {
			return false;
		}
	} finally {
		cursor.close();
	}
  }

  /**
   * Returns an empty list when no row is pending. It is built to be passed back to markReported.
   */
  public final List getUnreportedMids(int loginUID) {
		ArrayList mids = new ArrayList();
	
		Cursor cursor = this.db.query("msg_activity", new String[] { "mid" }, "loginUID=? and flag_report=0", new String[] { loginUID + "" }, null, null, null);
		try {
			while (cursor.moveToNext())
				mids.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("mid"))));
	
			return mids;
		} finally {
			cursor.close();
		}
	}

  /**
   * Notices are types 5 and -1; invites are types 7 and 8.
   */
  public final Cursor getUnreadNotices(int loginUID) {
    return this.db.query("msg_activity", ACTIVITY_COLUMNS, "loginUID=" + loginUID + " and flag_read=0 and (type=5 or type=-1)", null, null, null, "updatetime desc");
  }

  public final Cursor getReadNotices(int loginUID) {
    return this.db.query("msg_activity", ACTIVITY_COLUMNS, "loginUID=" + loginUID + " and flag_read=1 and (type=5 or type=-1)", null, null, null, "updatetime desc");
  }

  public final Cursor getUnreadInvites(int loginUID) {
    return this.db.query("msg_activity", ACTIVITY_COLUMNS, "loginUID=" + loginUID + " and flag_read=0 and (type=7 or type=8)", null, null, null, "updatetime desc");
  }

  public final Cursor getReadInvites(int loginUID) {
    return this.db.query("msg_activity", ACTIVITY_COLUMNS, "loginUID=" + loginUID + " and flag_read=1 and (type=7 or type=8)", null, null, null, "updatetime desc");
  }

  /**
   * Filters by aid only, without loginUID; the caller must close the cursor.
   */
  public final Cursor getActivity(int activity_aid) {
    return this.db.query("msg_activity", ACTIVITY_COLUMNS, "aid=" + activity_aid, null, null, null, null);
  }

  public final void markActivityRead(int activity_aid) {
    ContentValues values = new ContentValues();
    values.put("flag_read", Integer.valueOf(1));
    this.db.update("msg_activity", values, "aid=?", new String[] { activity_aid + "" });
  }

  /**
   * Marks only types 7 and 8; notices keep their read state.
   */
  public final void markInvitesRead(int loginUID) {
    ContentValues values = new ContentValues();
    values.put("flag_read", Integer.valueOf(1));
    this.db.update("msg_activity", values, "loginUID=" + loginUID + " and (type=8 or type=7)", null);
  }

  public final void deleteActivity(int aid) {
    this.db.delete("msg_activity", "aid=?", new String[] { aid + "" });
  }

  /**
   * Sums unread updates (only if that switch is on), all unread activity rows whatever their type,
   * and unread day-1 birthdays (only if that switch is on).
   */
  public final int getUnreadCount(int loginUID)
  {
    // Example: 3 unread updates with the switch on, 2 unread activities and 1 unread day-1
    // birthday give 6; with the update switch off the total is 3.
    int count = 0;
    if (isUserUpdateNotifyEnabled(loginUID)) {
      Cursor updateCursor = this.db.query("msg_userupdate", new String[] { "mid" }, "loginUID=? and flag_read=0", new String[] { loginUID + "" }, null, null, null);
      count += updateCursor.getCount();
      updateCursor.close();
    }
    // Not gated by isActivityNotifyEnabled. The cursor stays open across the birthday queries and
    // is closed just before returning.
    Cursor activityCursor = this.db.query("msg_activity", new String[] { "aid" }, "loginUID=? and flag_read=0", new String[] { loginUID + "" }, null, null, null);
    count += activityCursor.getCount();
    if (isBirthdayNotifyEnabled(loginUID)) {
      count += getUnreadBirthdayCount(loginUID);
    }
    activityCursor.close();
    return count;
  }

  /**
   * Counts window-1 rows as refreshBirthdays last wrote them, read or not.
   */
  public final int getBirthdayTodayCount(int loginUID)
  {
    Cursor cursor = this.db.query("msg_birthday", new String[] { "ufid" }, "loginUid=" + loginUID + " and which_day=1", null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Adds read_flag=0 to the day-1 filter; markBirthdaysRead drives it to 0.
   */
  public final int getUnreadBirthdayCount(int loginUID) {
    Cursor cursor = this.db.query("msg_birthday", new String[] { "ufid" }, "loginUid=" + loginUID + " and which_day=1 and read_flag=0", null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Counts window-2 and window-3 rows, the same contacts whose names refreshBirthdays returns
   * (though that text names at most two of them).
   */
  public final int getOtherBirthdayCount(int loginUID) {
    Cursor cursor = this.db.query("msg_birthday", new String[] { "ufid" }, "loginUid=" + loginUID + " and which_day!=1", null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Ordered so window 1 comes before 2 and 3.
   */
  public final Cursor getBirthdays(int loginUID) {
    return this.db.query("msg_birthday", new String[] { "ufid", "gid", "which_day", "read_flag" }, "loginUID=" + loginUID, null, null, null, "which_day asc");
  }

  /**
   * Returns -1 when the login has no personal row.
   */
  public final int getBirthdayLastUpdate(int loginUID) {
    Cursor cursor = this.db.query("personal", new String[] { "msg_birthday_lastupdate" }, "uid=" + loginUID, null, null, null, null);
    try {
    	if (cursor.moveToNext()) {
    		return cursor.getInt(cursor.getColumnIndex("msg_birthday_lastupdate"));
    	} else {
    		return -1;
    	}
    } finally {
      cursor.close();
    }
  }

  public final void markBirthdaysRead(int loginUID) {
    ContentValues values = new ContentValues();
    values.put("read_flag", Integer.valueOf(1));
    this.db.update("msg_birthday", values, "loginUID=" + loginUID, null);
  }

  /**
   * ids lists the aids to delete, separated by commas.
   */
  public final void deleteActivities(int loginUID, String ids) {
    // Each piece is trimmed, so "3, 4" deletes aids 3 and 4 for this login only.
    for (String aid : ids.split(",")) {
      this.db.delete("msg_activity", "loginUID=? and aid=?", new String[] { loginUID + "", aid.trim() });
    }
  }

  /**
   * Returns "" when there is no such row for this login, like getActivityContent.
   */
  public final String getActivityTitle(int loginUID, int aid) {
    Cursor cursor = this.db.query("msg_activity", new String[] { "title" }, "loginUID=? and aid=?", new String[] { loginUID + "", aid + "" }, null, null, null);
    try {
      return cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("title")) : "";
    } finally {
      cursor.close();
    }
  }

  /**
   * Returns false both when the row is missing and when flag_signup holds any value other than 1.
   */
  public final boolean isSignedUp(int loginUID, int aid) {
    Cursor cursor = this.db.query("msg_activity", new String[] { "flag_signup" }, "loginUID=? and aid=?", new String[] { loginUID + "", aid + "" }, null, null, null);
    try {
      return cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("flag_signup")) == 1;
    } finally {
      cursor.close();
    }
  }
}
