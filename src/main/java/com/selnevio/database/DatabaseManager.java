/*
 * Acts as the single entry point to the app's SQLite storage. One lazily created instance opens
 * the main database through DbOpenHelper and a separate location database file, builds ten DAO
 * objects on the main handle, and loads the bundled region list. Nearly every public method is a
 * one-line pass-through that hands its arguments, sometimes reordered, to one DAO and returns that
 * DAO's result, so screens never reach the DAOs directly. The static helpers create the schema,
 * rebuild the DAOs on a new handle, copy the bundled location file and test for a table.
 * getBirthdayMessage is the one method with logic of its own: it works out day boundaries and the
 * years of the next three days before calling the message DAO.
 */
package com.selnevio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.xkt.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.GroupSyncHelper;

/**
 * The constructor is private, so the only way to get a manager is through getInstance, which hands
 * out the shared object.
 */
public class DatabaseManager implements DatabaseApi {
  /**
   * volatile makes a fully built manager visible to other threads in the double-checked locking of
   * getInstance; reset() sets it back to null.
   */
  protected static volatile DatabaseManager instance = null;

  /**
   * Kept after construction because copyLocationDb opens the raw location_number resource through
   * it; the constructor also reads R.raw.regions with it.
   */
  Context context;
  /**
   * Owns the main connection opened in the constructor; close() goes through it.
   */
  private DbOpenHelper helper;

  /**
   * Static, so all code reading this field shares one main handle; each run of the constructor,
   * for example after reset(), replaces it.
   */
  protected static SQLiteDatabase database;
  /**
   * A separate SQLite file under DATA_DIR that holds phone-number locations. It is read only
   * through pinyinIndex.
   */
  private static SQLiteDatabase locationDb;

  /**
   * Every DAO field is null until initDaos runs, and each one is built there on the same main
   * handle. The constructor therefore has to call initDaos before messageDao.loadRegions.
   */
  private UserFieldDao contactDao;
  private GroupDao accountDao;
  private PhoneGroupDao settingsDao;
  private UserAccountDao fieldDao;
  private ConfigStore configDao;
  private RegionStore messageDao;
  private MessageDao activityDao;
  private LogStore logDao;
  private DatabaseInspector syncDao;
  private BehaviorStore visitDao;
  /**
   * The only helper that works on locationDb. It is built once in the constructor, and reloadDaos
   * does not replace it.
   */
  private PhoneCityLookup pinyinIndex;

  /**
   * With the usual Android data directory "/data", this gives
   * "/data/data/com.selnevio.xkt.activity", the package's private directory, where the constructor
   * opens location_number.
   */
  public static final String DATA_DIR =
      "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.selnevio.xkt.activity";
  private final int BUFFER_SIZE = 400000;

  private DatabaseManager(Context context, String databaseName) {
    this.context = context;
    // Set before the helper opens the database, so GroupSyncHelper.instance already points at this
    // manager while that opening runs.
    GroupSyncHelper.instance = this;
    helper = new DbOpenHelper(this, context, databaseName, (byte) 0);
    // Stored in the static field and then handed to initDaos, so the DAOs and this class share one
    // connection.
    database = helper.getWritableDatabase();// 得到一个可写的SQLiteDatabase对象
    // openOrCreateDatabase creates an empty file when nothing is at this path, so lookups only
    // find data if the bundled file was copied there first.
    locationDb =
        SQLiteDatabase.openOrCreateDatabase(
            new StringBuilder(String.valueOf(DATA_DIR)).append("/location_number").toString(),
            null);
    initDaos(database);
    try {
      // Province and city lists for the pickers (EntryActivity fills the tables from them).
      messageDao.loadRegions(context.getResources().openRawResource(R.raw.regions));
    } catch (IOException e) {
      // An IOException from the raw resource is printed and swallowed, so construction still
      // completes. Whatever loadRegions did before the failure is not undone here.
      e.printStackTrace();
    }
    pinyinIndex = new PhoneCityLookup(locationDb);
  }

  /**
   * Double-checked locking: the unsynchronized check skips the lock once the instance exists, and
   * the second check inside the lock stops two threads that both saw null from building two
   * managers. context and databaseName are used only on the call that builds the manager; later
   * calls get the existing one whatever they pass.
   */
  public static DatabaseManager getInstance(Context context, String databaseName) {
    if (instance == null) {
      synchronized (DatabaseManager.class) {
        if (instance == null) {
          instance = new DatabaseManager(context, databaseName);
        }
      }
    }
    return instance;
  }

  /**
   * This only drops the reference; nothing is closed here. The next getInstance builds a new
   * manager, which reopens both databases, reassigns the static handles, rebuilds the DAOs and
   * reloads the regions.
   */
  public static void reset() {
    instance = null;
  }

  // Creates all application tables in a freshly created database.
  static void createTables(SQLiteDatabase database) {
    // Each statement below is a plain CREATE TABLE without IF NOT EXISTS, and nothing wraps them
    // in a transaction. On a database that already has one of these tables, execSQL throws
    // SQLiteException and the remaining statements do not run.
    Log.d("SQLite", "create db");
    // hasgrouplist and haspgrouplist default to 1, the value that hasGroupList and
    // hasPhoneGroupList treat as true. msg_birthday_lastupdate defaults to -1, which lies outside
    // the day-of-month range 1 to 31 that getBirthdayMessage compares against.
    database.execSQL("create table personal(uid int(10) not null,username varchar(30) null,pw varchar(50) null,pwlength int(10) null,logintime varchar(10) null,updatetime varchar(10) null,pg_updatetime varchar(10) null,hasgrouplist int(5) default 1,haspgrouplist int(5) default 1,token varchar(50) null,temp_token varchar(50) null,flag_msg_userupdate tinyint default 1,flag_msg_birthday tinyint default 1,msg_birthday_lastupdate int(5) default -1,info_admin text,lastopenGID int(10) not null)");
    // uid, gid, gname, gname_short, hasdata and hidden_flag are not null and have no default, so
    // every insert must supply them. first_open defaults to 1.
    database.execSQL("create table userbase(uid int(10) not null,gid int(10) not null,gname varchar(90) not null,gname_short varchar(30) not null,tag varchar(50),groupby1 varchar(20),groupby2 varchar(20),groupby3 varchar(20),check_code varchar(10),updatetime varchar(10),hasdata int(5) not null,flag_msg_activity tinyint default 1,flag_msg_activity_last tinyint default 1,hidden_flag int(3) not null,first_open int(1) NOT NULL DEFAULT 1)");
    // ufid, loginUID, uid, gid, name, gender, grade, province, city, province_n and city_n are not
    // null without a default. flag_admin defaults to 0. The searchBy methods further down name
    // columns of this table.
    database.execSQL("create table userfield(ufid int(10) not null,loginUID int(10) not null, uid int(10) not null,gid int(10) not null,name varchar(30) not null,pinyin1 varchar(10) null,pinyin2 varchar(10) null,pinyin3 varchar(10) null,pinyin4 varchar(10) null,pinyin varchar(20) null,pinyinallfirst varchar(10) null,gender varchar(1) not null,grade varchar(10) not null,phone_1 varchar(20),phone_2 varchar(20),phone_3 varchar(20),phone_4 varchar(20),email varchar(30),qq varchar(20),inner_position varchar(60),company varchar(300),depart varchar(60),position varchar(60),birthday varchar(30),birthday_time int(10),school varchar(60),major varchar(60),classes varchar(60),student_id varchar(20),province int(3) not null,city int(3) not null,province_n int(3) not null,city_n int(3) not null,address varchar(300),home varchar(300),sign varchar(210),remark varchar(300),weibo varchar(60),weixin varchar(60),join_time varchar(60),active_flag int(3),flag_admin tinyint default 0)");
    database.execSQL("create table user_recent(loginUID int(10),ufid int(10),gid int(10),type int(5),visit_time int(11))");
    database.execSQL("create table pg_base(loginUID int(10),pgid int(10),name varchar(150),short_name varchar(150),tag varchar(150),create_time int(10),updatetime int(10),hasdata int(5))");
    database.execSQL("create table pg_field(loginUID int(10),pgfid int(10),pgid int(10),name varchar(60),phone varchar(20),address varchar(150),remark varchar(300),groupby varchar(60))");
    // log, msg_userupdate and msg_activity are the only tables here that declare a primary key.
    // The other tables have no key or unique constraint, so the schema itself allows duplicate
    // rows in them.
    database.execSQL("create table log(lid int(10) primary key,loginUID int(10),content text,type int(5),state int(5),updatetime int(11))");
    database.execSQL("create table config(config_type varchar(15) not null,config_value varchar(30) not null)");
    database.execSQL("create table p_province(pid int(3) not null,pname varchar(12) not null,ordernum int(3) not null)");
    database.execSQL("create table p_city(pid int(3) null,cid int(3) null,cname varchar(30) null)");
    // mid is INTEGER PRIMARY KEY AUTOINCREMENT, so new ids keep growing and are not reused after a
    // row is deleted. Every flag column, flag_read included, starts at 0.
    database.execSQL("create table msg_userupdate(mid INTEGER PRIMARY KEY autoincrement,loginUID int(10) not null,typeid int(5) not null,ufid int(10) not null,uid int(10) not null,gid int(10) not null,flag_innerPosition tinyint default 0,flag_phone1 tinyint default 0,flag_phone2 tinyint default 0,flag_phone3 tinyint default 0,flag_phone4 tinyint default 0,flag_email tinyint default 0,flag_qq tinyint default 0,flag_weixin tinyint default 0,flag_weibo tinyint default 0,flag_company tinyint default 0,flag_depart tinyint default 0,flag_position tinyint default 0,flag_school tinyint default 0,flag_major tinyint default 0,flag_grade tinyint default 0,flag_classes tinyint default 0,flag_read tinyint default 0,updatetime int(10) not null)");
    // aid autoincrements like mid in msg_userupdate, but mid here is an ordinary column.
    // flag_signup is the only flag in this table without a default, so it stays NULL until
    // something writes it.
    database.execSQL("create table msg_activity(aid INTEGER PRIMARY KEY AUTOINCREMENT,mid int(10),loginUID int(10),gid int(10),from_uid int(10),title varchar(150),organizer varchar(150),content text,url varchar(200),image_url varchar(200),start_time int(10),end_time int(10),location varchar(150),type int(5),flag_read tinyint default 0,flag_signup tinyint,flag_report tinyint default 0,recent_signup text,ps varchar(600),updatetime int(10))");
    database.execSQL("create table msg_birthday(loginUID int(10) not null,ufid int(10) not null,gid int(10) not null,which_day tinyint not null,read_flag tinyint not null)");
    database.execSQL("CREATE TABLE p_bi(uid int(10) not null,gid int(10),type tinyint,time int(10),value varchar(50))");
    Log.d("SQLite", "create db success!!");
  }

  /**
   * A static door to the private initDaos for code that holds a manager and a new handle. It
   * replaces all ten DAOs but leaves pinyinIndex and the static database field as they are.
   */
  static void reloadDaos(DatabaseManager manager, SQLiteDatabase database) {
    manager.initDaos(database);
  }

  // Copies the bundled location database to the given path if it is not there yet.
  static void copyLocationDb(DatabaseManager manager, String path) {
    // Existence of the file alone decides the copy: a file already at path is left untouched
    // whatever its size.
    try {
      if (!new File(path).exists()) {
        InputStream input = manager.context.getResources().openRawResource(R.raw.location_number);
        FileOutputStream output = new FileOutputStream(path);
        // The copy runs in 400000-byte chunks, and write uses only the count that was read. A
        // 1,000,000-byte resource is written as 400000, 400000 and then 200000 bytes, with no
        // stale tail from the earlier chunk.
        byte[] buffer = new byte[400000];
        while (true) {
          int read = input.read(buffer);
          // read returns -1 at the end of the stream. The <= 0 test ends the copy there and closes
          // both streams before returning.
          if (read <= 0) {
            output.close();
            input.close();
            return;
          }
          output.write(buffer, 0, read);
        }
      }
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns false for a null name without querying. Otherwise it counts sqlite_master rows of type
   * 'table' whose name equals the trimmed argument, so " userbase " finds userbase. SQLite accepts
   * the Sqlite_master spelling because its identifiers ignore case. The cursor is closed in
   * finally even if reading it throws.
   */
  public static boolean tableExists(SQLiteDatabase db, String tableName) {
    boolean exists = false;
    if (tableName != null) {
      String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
      Cursor cursor = db.rawQuery(sql, new String[] {tableName.trim()});
      try {
        if (cursor.moveToNext()) {
          exists = cursor.getInt(0) > 0;
        }
      } finally {
        cursor.close();
      }
    }
    return exists;
  }

  /**
   * Builds a fresh DAO of each type on db and drops any earlier ones. The constructor calls it,
   * and so does reloadDaos.
   */
  private void initDaos(SQLiteDatabase db) {
    contactDao = new UserFieldDao(db);
    accountDao = new GroupDao(db);
    settingsDao = new PhoneGroupDao(db);
    fieldDao = new UserAccountDao(db);
    configDao = new ConfigStore(db);
    messageDao = new RegionStore(db);
    activityDao = new MessageDao(db);
    logDao = new LogStore(db);
    syncDao = new DatabaseInspector(db);
    visitDao = new BehaviorStore(db);
  }

  /**
   * Makes the same DAO call as markUserUpdatesRead.
   */
  public final void resetActivity(int uid) {
    activityDao.markAllUpdatesRead(uid);
  }

  /**
   * Goes to syncDao, the DatabaseInspector. hasContact calls a method of the same name,
   * hasUserField, but on contactDao.
   */
  public final boolean hasSyncFlag(int i, int j) {
    return syncDao.hasUserField(i, j);
  }

  public final void deleteUpdate(int uid) {
    activityDao.deleteUpdate(uid);
  }

  public final boolean isFirstOpen(int uid, int gid) {
    return accountDao.isFirstOpen(uid, gid);
  }

  public final void deleteAllUpdates(int uid) {
    activityDao.deleteAllUpdates(uid);
  }

  public final void clearFirstOpen(int uid, int gid) {
    accountDao.clearFirstOpen(uid, gid);
  }

  public final boolean isBirthdayNotifyEnabled(int uid) {
    return activityDao.isBirthdayNotifyEnabled(uid);
  }

  public final boolean isUserUpdateNotifyEnabled(int uid) {
    return activityDao.isUserUpdateNotifyEnabled(uid);
  }

  public final List getUnreportedMids(int uid) {
    return activityDao.getUnreportedMids(uid);
  }

  /**
   * The cursor comes straight from the DAO and nothing here closes it, so the caller owns it; the
   * same holds for every Cursor-returning method in this class.
   */
  public final Cursor getUnreadNotices(int uid) {
    return activityDao.getUnreadNotices(uid);
  }

  public final Cursor getReadNotices(int uid) {
    return activityDao.getReadNotices(uid);
  }

  public final Cursor getUnreadInvites(int uid) {
    return activityDao.getUnreadInvites(uid);
  }

  public final Cursor getReadInvites(int uid) {
    return activityDao.getReadInvites(uid);
  }

  public final Cursor getActivity(int uid) {
    return activityDao.getActivity(uid);
  }

  public final void markActivityRead(int uid) {
    activityDao.markActivityRead(uid);
  }

  public final void markInvitesRead(int uid) {
    activityDao.markInvitesRead(uid);
  }

  public final void deleteActivity(int uid) {
    activityDao.deleteActivity(uid);
  }

  public final int getUnreadCount(int uid) {
    return activityDao.getUnreadCount(uid);
  }

  public final void removeInvalidUpdates(int uid) {
    activityDao.removeInvalidUpdates(uid);
  }

  public final int getBirthdayTodayCount(int uid) {
    return activityDao.getBirthdayTodayCount(uid);
  }

  public final int getUnreadBirthdayCount(int uid) {
    return activityDao.getUnreadBirthdayCount(uid);
  }

  public final int getOtherBirthdayCount(int uid) {
    return activityDao.getOtherBirthdayCount(uid);
  }

  /**
   * Works out the start of today in seconds and the starts of the next three days, then the
   * calendar year that today, tomorrow and the day after fall in. refreshBirthdays receives all of
   * these and returns the message. The last argument tells the DAO whether today's day of month
   * matches the stored last-update day.
   */
  public final String getBirthdayMessage(int uid) {
    MessageDao birthdayDao = activityDao;
    Calendar calendar = Calendar.getInstance();
    // Calendar.get(5) is DAY_OF_MONTH, 1 to 31. Below, get(1) is YEAR and get(2) is MONTH counted
    // from 0, hence the +1.
    int today = calendar.get(5);
    // dayStart comes from formatting today with the date-only pattern yyyy-MM-dd and parsing that
    // string back to seconds, so it carries no time of day.
    String formatToday =
        ContactUtils.formatToday("yyyy-MM-dd");
    long dayStart =
        ContactUtils.parseDateToSeconds(formatToday, "yyyy-MM-dd");
    // Each boundary is 86400 seconds, one day, after the one before. If dayStart is S, the four
    // values are S, S+86400, S+172800 and S+259200.
    long tomorrow = dayStart + 86400L;
    long afterTomorrow = tomorrow + 86400L;
    long dayAfterThat = afterTomorrow + 86400L;
    int nextBirthday = today;
    int hasBirthday;
    // hasBirthday is 1 only when today's day of month equals getBirthdayLastUpdate for this uid.
    // With both at 15 it is 1; on the 16th, 16 != 15 gives 0.
    if (nextBirthday == birthdayDao.getBirthdayLastUpdate(uid)) hasBirthday = 1;
    else hasBirthday = 0;
    int currentYear = calendar.get(1);
    int currentMonth = 1 + calendar.get(2);
    int currentDay = calendar.get(5);
    // Only 30 and 31 December move a year. On the 30th the day after tomorrow is 1 January, so the
    // third year is currentYear+1. On the 31st tomorrow is already 1 January, so the second and
    // third years are. Every other date passes currentYear three times, as both plain branches do.
    if (currentMonth == 12) {
      if (currentDay == 30) {
        return birthdayDao.refreshBirthdays(uid, currentYear, currentYear,
            currentYear + 1, dayStart, tomorrow, afterTomorrow, dayAfterThat, hasBirthday);
      } else if (currentDay == 31) {
        return birthdayDao.refreshBirthdays(uid, currentYear, currentYear + 1,
            currentYear + 1, dayStart, tomorrow, afterTomorrow, dayAfterThat, hasBirthday);
      } else {
        return birthdayDao.refreshBirthdays(uid, currentYear, currentYear,
            currentYear, dayStart, tomorrow, afterTomorrow, dayAfterThat, hasBirthday);
      }
    } else {
      return birthdayDao.refreshBirthdays(uid, currentYear, currentYear,
          currentYear, dayStart, tomorrow, afterTomorrow, dayAfterThat, hasBirthday);
    }
  }

  public final Cursor getBirthdays(int uid) {
    return activityDao.getBirthdays(uid);
  }

  public final void markBirthdaysRead(int uid) {
    activityDao.markBirthdaysRead(uid);
  }

  public final int getBirthdayDay(int uid) {
    return activityDao.getBirthdayLastUpdate(uid);
  }

  public final Cursor getRecentVisits(int uid) {
    return visitDao.queryByUid(uid);
  }

  public final void removeRecentVisit(int uid) {
    visitDao.deleteByUid(uid);
  }

  public final int saveGroups(int uid, JSONObject object) throws JSONException {
    return accountDao.saveGroup(uid, object);
  }

  public final long insertLog(int uid, String content, int type, long time) {
    return logDao.saveLog(uid, content, type, time);
  }

  public final Cursor queryGroupContacts(int uid, int gid, int type) {
    return contactDao.getFieldsByUidAndGid(uid, gid, type);
  }

  public final Cursor queryGroupContactsPage(int uid, int gid, int offset, int limit) {
    return contactDao.queryGroupContactsPage(uid, gid, offset, limit);
  }

  /**
   * queryGroupContactsByKeyword and searchByName reach the same DAO method. Only their parameter
   * order differs: gid is second here and last there.
   */
  public final Cursor queryGroupContactsByKeyword(int uid, int gid, String keyword) {
    return contactDao.searchNameInGroup(uid, keyword, gid);
  }

  public final Cursor searchByName(int uid, String keyword, int gid) {
    return contactDao.searchNameInGroup(uid, keyword, gid);
  }

  /**
   * first fills the place that searchByEmail and the other searchBy methods fill with a fixed
   * column name, so it must be a userfield column. second is the keyword.
   */
  public final Cursor searchByKeywords(int uid, String first, String second, int gid) {
    return contactDao.searchColumnInGroup(uid, first, second, gid);
  }

  public final String getGroupName(int uid, int gid) {
    return accountDao.getGroupName(uid, gid);
  }

  public final String getConfigValue(String type) {
    return configDao.getConfigValue(type);
  }

  /**
   * Recent visits are written through contactDao. getRecentVisits reads through
   * visitDao.queryByUid, while getRecentContacts reads through contactDao.getRecentVisits.
   */
  public final void addRecentVisit(int uid, int ufid, int gid, int type, long time) {
    contactDao.saveRecentVisit(uid, ufid, gid, type, time);
  }

  /**
   * Takes ufid first and the fields in screen order, but saveUserField expects uid, ufid, gid,
   * loginUid, then name, gender, sign, innerPosition and so on. Every argument is placed by name,
   * so a change to either list means checking each position. updateProfile further down already
   * takes the DAO's order.
   */
  public final void updateContact(int ufid, int loginUid, int uid, int gid, String name, String gender,
      String grade, String phone1, String phone2, String phone3, String phone4, String email, String qq,
      String innerPosition, String company, String depart, String position, String birthday, String school,
      String major, String classes, String studentId, String sign, String remark, String weibo,
      String weixin, int province, int city, int provinceN, int cityN, String address, String home) {
    contactDao.saveUserField(uid, ufid, gid, loginUid, name, gender, sign, innerPosition, phone1, phone2,
        phone3, phone4, email, qq, weixin, weibo, company, depart, position, address, school, major, grade,
        classes, studentId, birthday, province, city, provinceN, cityN, home, remark);
  }

  /**
   * Swaps gid and type, because insertRecord takes type before gid. The insertRecord method at the
   * end of the class takes that order directly.
   */
  public final void addBehaviorRecord(int uid, int gid, int type, String value, long time) {
    visitDao.insertRecord(uid, type, gid, value, time);
  }

  public final void deleteLog(int id, int state, long time) {
    logDao.deleteLog(id, state, time);
  }

  public final void updateGroupInfo(int uid, int gid, String value, int flag) {
    accountDao.setIntField(uid, gid, value, flag);
  }

  public final void updateGroupTag(int gid, String tag) {
    accountDao.updateGroupTag(gid, tag);
  }

  public final void saveCredentials(int uid, String userName, String password) {
    fieldDao.saveCredentials(uid, userName, password);
  }

  public final void saveAccount(int uid, String userName, String password, String token, int length) {
    // Moves token from fourth to second place for the DAO. saveFieldDetails further down passes
    // its tempToken into that same second place.
    fieldDao.saveAccount(uid, token, userName, password, length);
  }

  public final void insertPlaceholderActivity(int uid, String title, String organizer, String content, long startTime,
      long endTime, String location, String ps) {
    activityDao.insertPlaceholderActivity(uid, title, organizer, content, startTime, endTime, location, ps);
  }

  public final void saveContactList(int uid, List list) {
    contactDao.saveContacts(uid, list);
  }

  public final void updateAdminFlags(int uid, JSONArray array) {
    contactDao.updateAdminFlags(uid, array);
  }

  public final void syncContacts(int uid, JSONArray array, boolean full, long time) throws JSONException {
    contactDao.syncUserFields(uid, array, full, time);
  }

  public final void setConfigValue(String type, String value) {
    configDao.saveConfigValue(type, value);
  }

  public final void updateContactsFromJson(JSONArray array) {
    contactDao.updatePhones(array);
  }

  public final void saveAccountInfo(JSONObject object) throws JSONException {
    fieldDao.saveUserFromJson(object);
  }

  /**
   * Unlike saveGroups above, which calls the DAO's saveGroup and returns an int, this one goes to
   * syncGroups with a time string and returns nothing.
   */
  public final void saveGroup(JSONObject object, int uid, String time) throws JSONException {
    accountDao.syncGroups(object, uid, time);
  }

  public final void saveLoginResult(JSONObject object, String userName, String password, int length)
      throws JSONException {
    fieldDao.saveLoginFromJson(object, userName, password, length);
  }

  public final void saveCities(Integer[] provinceIds, Integer[] cityIds, String[] names) {
    messageDao.replaceCities(provinceIds, cityIds, names);
  }

  public final void saveProvinces(Integer[] provinceIds, String[] names, Integer[] orders) {
    messageDao.replaceProvinces(provinceIds, names, orders);
  }

  /**
   * hasGroup and hasContacts make the same accountDao.hasData call.
   */
  public final boolean hasGroup(int uid, int gid) {
    return accountDao.hasData(uid, gid);
  }

  /**
   * Uses the db passed in, not this manager's handle, through the static GroupDao.isMember.
   */
  public final boolean isMember(SQLiteDatabase db, int uid, int gid) {
    return GroupDao.isMember(db, uid, gid);
  }

  public final int savePhoneGroups(int uid, JSONObject object) throws JSONException {
    return settingsDao.saveGroup(uid, object);
  }

  /**
   * getConfigNumber and getConfigIntValue are separate DAO methods, getConfigInt and
   * getConfigIntValue, so they are not interchangeable without checking the DAO.
   */
  public final int getConfigNumber(String type) {
    return configDao.getConfigInt(type);
  }

  public final Cursor queryGroupContactsSorted(int uid, int gid, int offset, int limit) {
    return contactDao.queryGroupContactsSorted(uid, gid, offset, limit);
  }

  public final Cursor queryGroupContactsByPinyin(int uid, int gid, String keyword) {
    return contactDao.searchPinyinInGroup(uid, keyword, gid);
  }

  public final Cursor searchContacts(int uid, int gid, String column) {
    return contactDao.getGroupSortedByColumn(uid, gid, column);
  }

  /**
   * Makes the same searchPinyinInGroup call as queryGroupContactsByPinyin, with gid last instead
   * of second.
   */
  public final Cursor searchByPinyin(int uid, String keyword, int gid) {
    return contactDao.searchPinyinInGroup(uid, keyword, gid);
  }

  /**
   * This is not the pinyin search: it goes to searchColumnExcludingGid, the counterpart of the
   * call searchByKeywords makes, with first again in the column position.
   */
  public final Cursor searchByPinyinKeywords(int uid, String first, String second, int gid) {
    return contactDao.searchColumnExcludingGid(uid, first, second, gid);
  }

  public final String getContactsUpdateTime(int uid) {
    return accountDao.getLatestUpdateTime(uid);
  }

  /**
   * Makes the same accountDao.getGroupName call as getGroupName, so both return the same string.
   */
  public final String getGroupShortName(int uid, int gid) {
    return accountDao.getGroupName(uid, gid);
  }

  public final void updatePhoneGroup(int uid, int pgid, int value) {
    settingsDao.updatePhoneGroup(uid, pgid, value);
  }

  public final void saveTokens(int uid, String token, String tempToken) {
    fieldDao.saveTokens(uid, token, tempToken);
  }

  public final void markReported(int uid, List list) {
    activityDao.markReported(uid, list);
  }

  public final void savePhoneGroupFields(int uid, JSONArray array) throws JSONException {
    settingsDao.saveFields(uid, array);
  }

  public final void savePhoneGroup(JSONObject object, int uid, String time) throws JSONException {
    settingsDao.syncGroups(object, uid, time);
  }

  public final boolean hasGroups(int uid) {
    return accountDao.hasGroups(uid);
  }

  public final int getConfigIntValue(String type) {
    return configDao.getConfigIntValue(type);
  }

  public final Cursor getGroups(int uid) {
    return accountDao.queryGids(uid);
  }

  public final Cursor getGroup(int uid, int gid) {
    return accountDao.queryGroupInfo(uid, gid);
  }

  public final Cursor queryGroupContactsByPhone(int uid, int gid, String keyword) {
    return contactDao.searchGroupByPhone(uid, keyword, gid);
  }

  /**
   * Makes the same searchGroupByPhone call as queryGroupContactsByPhone, with gid last instead of
   * second.
   */
  public final Cursor searchByPhone(int uid, String keyword, int gid) {
    return contactDao.searchGroupByPhone(uid, keyword, gid);
  }

  public final void setFirstLogin() {
    configDao.setFirstLogin();
  }

  public final void deleteContacts(int uid, String ids) {
    contactDao.deleteContacts(uid, ids);
  }

  public final void updateAccountInfo(int uid, String first, String second) {
    fieldDao.updateColumnByUid(uid, first, second);
  }

  public final void saveActivities(int uid, JSONArray array) throws JSONException {
    activityDao.saveActivities(uid, array);
  }

  public final void savePhoneGroupDetail(int uid, JSONObject object) throws JSONException {
    settingsDao.importFields(uid, object);
  }

  public final Cursor getVisibleGroups(int uid) {
    return accountDao.queryGroupsOrdered(uid);
  }

  /**
   * Each searchBy method with a fixed column passes that userfield column name to
   * searchColumnInGroup. email, qq, company, depart, position, school, major, grade, classes,
   * address and remark all exist in the table createTables builds.
   */
  public final Cursor searchByEmail(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "email", keyword, gid);
  }

  public final String getFirstLoginValue() {
    return configDao.getFirstLoginValue();
  }

  public final String getGroupTag(int uid, int gid) {
    return accountDao.getGroupTag(uid, gid);
  }

  public final String getAccountValue(int uid, String column) {
    return fieldDao.getStringField(uid, column);
  }

  /**
   * The only method here served by the location database, through pinyinIndex.
   */
  public final String getPhoneLocation(String phone) {
    return pinyinIndex.lookupCity(phone);
  }

  /**
   * The String flag goes to updateActivityString, whereas setSignupFlag passes an int through
   * updateActivityInt.
   */
  public final void updateActivitySignup(int id, String flag, String signups) {
    activityDao.updateActivityString(id, flag, signups);
  }

  public final void saveUserUpdate(int uid, JSONObject object) throws JSONException {
    activityDao.saveActivity(uid, object);
  }

  public final int getGroupCount(int uid) {
    return accountDao.countGroups(uid);
  }

  public final int getHiddenFlag(int uid, int gid) {
    return accountDao.getHiddenFlag(uid, gid);
  }

  public final int saveActivityAndGetId(int uid, JSONObject object) throws JSONException {
    return activityDao.saveActivityAndGetId(uid, object);
  }

  public final Cursor searchByQq(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "qq", keyword, gid);
  }

  public final void setToken(int uid, String token) {
    fieldDao.saveToken(uid, token);
  }

  public final boolean isConfigEnabled() {
    return configDao.isConfigEnabled();
  }

  public final Cursor getContact(int uid, int ufid) {
    return contactDao.getFieldsByUfid(uid, ufid);
  }

  public final Cursor searchByCompany(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "company", keyword, gid);
  }

  public final String getGroupUpdateTime(int gid) {
    return accountDao.getGroupUpdateTime(gid);
  }

  public final void initConfig() {
    configDao.insertDefaultConfig();
  }

  public final void setTempToken(int uid, String token) {
    fieldDao.saveTempToken(uid, token);
  }

  public final Cursor getAllGroups(int uid) {
    return accountDao.queryGroups(uid);
  }

  public final Cursor getContactByUid(int uid, int gid) {
    return contactDao.getGroupMembers(uid, gid);
  }

  public final Cursor searchByDepartment(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "depart", keyword, gid);
  }

  public final void clearFirstLogin() {
    configDao.clearFirstLogin();
  }

  public final void setUpdateTime(int uid, String time) {
    fieldDao.saveUpdateTime(uid, time);
  }

  public final int getAppUpdateTime() {
    return configDao.getAppUpdateTime();
  }

  public final Cursor getContactsOfUser(int uid) {
    return contactDao.getFieldsByUid(uid);
  }

  public final Cursor getGroupAdmins(int uid, int gid) {
    return contactDao.getAdminMembers(uid, gid);
  }

  public final Cursor searchByPosition(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "position", keyword, gid);
  }

  public final void setLoginTime(int uid, String time) {
    fieldDao.saveLoginTime(uid, time);
  }

  public final int getLoginId() {
    return configDao.getLoginId();
  }

  public final Cursor getContactsByGroup(int gid) {
    return contactDao.getFieldsByGid(gid);
  }

  public final Cursor searchBySchool(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "school", keyword, gid);
  }

  public final void setPgUpdateTime(int uid, String time) {
    fieldDao.savePgUpdateTime(uid, time);
  }

  public final boolean hasContact(int uid, int gid) {
    return contactDao.hasUserField(uid, gid);
  }

  /**
   * Makes the same getFieldsByUfid call as getContact.
   */
  public final Cursor getContactDetail(int uid, int ufid) {
    return contactDao.getFieldsByUfid(uid, ufid);
  }

  public final Cursor searchByMajor(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "major", keyword, gid);
  }

  public final String getLastUserName() {
    return fieldDao.getUsername();
  }

  /**
   * Writes the personal table's info_admin text column through the generic string setter, as
   * getAccountValue reads any column by name.
   */
  public final void setAdminInfo(int uid, String info) {
    fieldDao.updateStringField(uid, "info_admin", info);
  }

  public final boolean hasContacts(int uid, int gid) {
    return accountDao.hasData(uid, gid);
  }

  /**
   * column names a personal-table column; setAccountValue writes such a column through
   * updateIntField.
   */
  public final int getAccountInt(int uid, String column) {
    return fieldDao.getIntField(uid, column);
  }

  public final Cursor getAccounts() {
    return fieldDao.getRecentUserCursor();
  }

  public final Cursor getRecentContacts(int uid) {
    return contactDao.getRecentVisits(uid);
  }

  public final Cursor getLogs(int uid, int state) {
    return logDao.queryUnsentLogs(uid, state);
  }

  public final Cursor searchByGrade(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "grade", keyword, gid);
  }

  public final Cursor searchByClass(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "classes", keyword, gid);
  }

  public final void setLastOpenGroup(int uid, int gid) {
    fieldDao.saveLastOpenGid(uid, gid);
  }

  public final void setPassword(int uid, String password) {
    fieldDao.updatePassword(uid, password);
  }

  /**
   * Returns the negation of isProvinceTableEmpty, which is also exposed directly further down.
   */
  public final boolean hasRegions() {
    return !messageDao.isProvinceTableEmpty();
  }

  public final boolean isContactAdmin(int uid) {
    return contactDao.isContactAdmin(uid);
  }

  public final Cursor getProvinces() {
    return messageDao.queryProvinces();
  }

  public final Cursor searchByAddress(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "address", keyword, gid);
  }

  public final String getEmailByUid(int ufid) {
    return contactDao.getEmailByUid(ufid);
  }

  public final void deleteActivities(int uid, String ids) {
    activityDao.deleteActivities(uid, ids);
  }

  public final boolean hasPhoneGroup(int uid, int pgid) {
    return settingsDao.hasGroup(uid, pgid);
  }

  public final Cursor getCities() {
    return messageDao.getCities();
  }

  public final Cursor searchByRemark(int uid, String keyword, int gid) {
    return contactDao.searchColumnInGroup(uid, "remark", keyword, gid);
  }

  public final void saveLoginId(int value) {
    configDao.saveLoginId(value);
  }

  public final boolean hasPhoneGroupData(int uid, int pgid) {
    return settingsDao.hasData(uid, pgid);
  }

  public final String getPhoneGroupName(int uid, int pgid) {
    return settingsDao.getGroupName(uid, pgid);
  }

  public final void saveAppUpdateTime(int value) {
    configDao.saveAppUpdateTime(value);
  }

  public final void setAccountValue(int uid, String column, int value) {
    fieldDao.updateIntField(uid, column, value);
  }

  public final boolean isFirstLoginMissing() {
    return configDao.isFirstLoginMissing();
  }

  /**
   * Returns the raw hasgrouplist value. hasGroupList below reduces it to value == 1, the column
   * default, so 0 or any other value reads as false there.
   */
  public final int getGroupListFlag(int uid) {
    return fieldDao.getIntField(uid, "hasgrouplist");
  }

  public final void dumpPersonalTable() {
    syncDao.dumpPersonalTable();
  }

  /**
   * Same as removeByType with Constants.viewModeGrid, the public-group case named at removeByType.
   */
  public final void deletePhoneGroup(int uid, int pgid) {
    settingsDao.removeByType(Constants.viewModeGrid, uid, pgid);
  }

  public final void setSignupFlag(int id, String value, int flag) {
    activityDao.updateActivityInt(id, value, flag);
  }

  public final Cursor getPhoneGroupFields(int uid, int pgid) {
    return settingsDao.queryGroupedFields(uid, pgid);
  }

  public final void dumpLogTable() {
    syncDao.dumpLogTable();
  }

  public final boolean hasGroupList(int uid) {
    return fieldDao.getIntField(uid, "hasgrouplist") == 1;
  }

  public final Cursor getPhoneGroupMembers(int uid, int pgid) {
    return settingsDao.queryUngroupedFields(uid, pgid);
  }

  public final boolean hasPhoneGroupList(int uid) {
    return fieldDao.getIntField(uid, "haspgrouplist") == 1;
  }

  public final Cursor getPhoneGroupContacts(int uid, int pgid) {
    return settingsDao.getPhoneGroupContacts(uid, pgid);
  }

  public final boolean hasPhoneGroups(int uid) {
    return settingsDao.hasGroups(uid);
  }

  public final Cursor getPhoneGroups(int uid) {
    return settingsDao.queryGroups(uid);
  }

  public final String getCityName(int provinceId, int cityId) {
    return messageDao.getCityName(provinceId, cityId);
  }

  public final int getPhoneGroupCount(int uid) {
    return settingsDao.getPhoneGroupCount(uid);
  }

  // Province and city joined by three spaces; only the city when the province is empty.
  public final String getRegionName(int provinceId, int cityId) {
    RegionStore regionStore = messageDao;
    // The province name comes from the static RegionStore.getProvinceName, and the city name from
    // this instance's store. For example, "P" and "C" give "P   C", while "" and "C" give "C". A
    // null province name would throw at equals.
    String province = RegionStore.getProvinceName(provinceId);
    String city = regionStore.getCityName(provinceId, cityId);
    return !province.equals("")
        ? new StringBuilder(String.valueOf(province)).append("   ").append(city).toString()
        : city;
  }

  public final Cursor queryUnreadUpdatesOfType(int uid, int id) {
    return activityDao.queryUnreadUpdatesOfType(uid, id);
  }

  public final String getProvinceName(int provinceId) {
    return RegionStore.getProvinceName(provinceId);
  }

  public final Cursor getCitiesOfProvince(int provinceId) {
    return messageDao.queryCities(provinceId);
  }

  public final boolean hasUnreadUpdate(int uid, int id) {
    return activityDao.hasUnreadUpdate(uid, id);
  }

  public final Cursor getUserUpdates(int uid) {
    return activityDao.getReadUpdates(uid);
  }

  public final String getActivityTitle(int uid, int id) {
    return activityDao.getActivityTitle(uid, id);
  }

  public final Cursor getUnreadUserUpdates(int uid) {
    return activityDao.getUnreadUpdates(uid);
  }

  public final boolean isSignedUp(int uid, int id) {
    return activityDao.isSignedUp(uid, id);
  }

  /**
   * Makes the same DAO call as resetActivity.
   */
  public final void markUserUpdatesRead(int uid) {
    activityDao.markAllUpdatesRead(uid);
  }

  public final void markUpdateRead(int mid) {
    activityDao.markUpdateRead(mid);
  }

  // ManageGroupActivity: removes an organisation (viewModeList) or a public group (viewModeGrid)
  public final void removeByType(int type, int uid, int id) {
    settingsDao.removeByType(type, uid, id);
  }

  // The names the screens call, each joined to the DAO method that does the work.

  // personal table (UserAccountDao): the account's login data, tokens and flags
  public final void saveFieldDetails(int uid, String tempToken, String userName, String password, int length) { fieldDao.saveAccount(uid, tempToken, userName, password, length); }
  /**
   * savePassword and setPassword go to different DAO methods, savePassword and updatePassword.
   */
  public final void savePassword(int uid, String password) { fieldDao.savePassword(uid, password); }
  public final void saveUsernameAndLoginTime(int uid, String userName, String time) { fieldDao.saveUsernameAndLoginTime(uid, userName, time); }
  public final boolean hasToken(int uid) { return fieldDao.hasToken(uid); }
  public final boolean hasNoPassword(int uid) { return fieldDao.hasNoPassword(uid); }
  public final int getLastOpenGid(int uid) { return fieldDao.getLastOpenGid(uid); }

  // userbase table (GroupDao): the user's organisations
  public final String getCheckCode(int uid) { return accountDao.getCheckCode(uid); }
  public final String getGroupBy1(int uid, int gid) { return accountDao.getGroupBy1(uid, gid); }
  /**
   * Writes through accountDao.setUpdateTime, while getContactsUpdateTime reads
   * accountDao.getLatestUpdateTime.
   */
  public final void setContactsUpdateTime(int uid, String time) { accountDao.setUpdateTime(uid, time); }

  // userfield and user_recent tables (UserFieldDao): the members
  public final Cursor getContactsByRange(int uid, int province, int city, int gid) { return contactDao.getFieldsByProvinceCity(uid, province, city, gid); }
  /**
   * Takes the same province and city filters as getContactsByRange. The only difference is the DAO
   * method it calls, the ExcludingGid variant.
   */
  public final Cursor getContactsPaged(int uid, int province, int city, int gid) { return contactDao.getFieldsByProvinceCityExcludingGid(uid, province, city, gid); }
  /**
   * column is passed through to getGroupByFlag; queryMembersWithoutNumber below is this call with
   * "phone_1".
   */
  public final Cursor queryContactSections(int uid, int gid, String column) { return contactDao.getGroupByFlag(uid, gid, column); }
  public final Cursor findContactsByText(int uid, int gid, String column) { return contactDao.getDistinctColumnValues(uid, gid, column); }
  // members with no phone number
  public final Cursor queryMembersWithoutNumber(int uid, int gid) { return contactDao.getGroupByFlag(uid, gid, "phone_1"); }
  public final Cursor getDuplicateNameRows(int uid, int gid) { return contactDao.getDuplicateNameRows(uid, gid); }
  public final boolean hasRecentVisits(int uid) { return contactDao.hasRecentVisits(uid); }
  public final void saveBirthday(int uid, String birthday) { contactDao.updateBirthday(uid, birthday); }
  public final boolean hasBirthday(int uid) { return contactDao.hasBirthday(uid); }
  /**
   * Reads through contactDao.getCurrentUserName, whereas getLastUserName reads
   * fieldDao.getUsername from the account side.
   */
  public final String getLoginName() { return contactDao.getCurrentUserName(); }
  public final void updateProfile(int uid, int ufid, int gid, int loginUid, String name, String gender, String sign,
      String innerPosition, String phone1, String phone2, String phone3, String phone4, String email, String qq,
      String weixin, String weibo, String company, String depart, String position, String address, String school,
      String major, String grade, String classes, String studentId, String birthday, int province, int city,
      int provinceN, int cityN, String home, String remark) {
    contactDao.saveUserField(uid, ufid, gid, loginUid, name, gender, sign, innerPosition, phone1, phone2, phone3,
        phone4, email, qq, weixin, weibo, company, depart, position, address, school, major, grade, classes,
        studentId, birthday, province, city, provinceN, cityN, home, remark);
  }

  // search (UserFieldDao): in the chosen group, then (Extra) in the other groups
  public final Cursor findByNameExtra(int uid, String keyword, int gid) { return contactDao.searchNameExcludingGid(uid, keyword, gid); }
  public final Cursor findByNameFuzzy(int uid, String keyword, int gid) { return contactDao.searchNameNotLikeInGroup(uid, keyword, gid); }
  public final Cursor findByNameFuzzyExtra(int uid, String keyword, int gid) { return contactDao.searchNameNotLikeExcludingGid(uid, keyword, gid); }
  public final Cursor findByInitials(int uid, String keyword, int gid) { return contactDao.searchPinyinFirstInGroup(uid, keyword, gid); }
  public final Cursor findByInitialsExtra(int uid, String keyword, int gid) { return contactDao.searchPinyinFirstExcludingGid(uid, keyword, gid); }
  public final Cursor findByInitialsFuzzy(int uid, String keyword, int gid) { return contactDao.searchPinyinFirstExcludingNameInGroup(uid, keyword, gid); }
  public final Cursor findByInitialsFuzzyExtra(int uid, String keyword, int gid) { return contactDao.searchPinyinFirstExcludingNameAndGid(uid, keyword, gid); }
  public final Cursor findByPinyinExtra(int uid, String keyword, int gid) { return contactDao.searchPinyinExcludingGid(uid, keyword, gid); }
  public final Cursor findByPinyinFuzzy(int uid, String keyword, int gid) { return contactDao.searchPinyinExcludingAllInGroup(uid, keyword, gid); }
  public final Cursor findByPinyinFuzzyExtra(int uid, String keyword, int gid) { return contactDao.searchPinyinExcludingAllAndGid(uid, keyword, gid); }
  public final Cursor findByPhoneExtra(int uid, String keyword, int gid) { return contactDao.searchGroupByPhoneExcludingGid(uid, keyword, gid); }
  /**
   * Although pg_field belongs to PhoneGroupDao, this name search goes through
   * contactDao.searchPgFieldsByName.
   */
  public final Cursor getGroupsByName(int uid, String name) { return contactDao.searchPgFieldsByName(uid, name); }

  // pg_base and pg_field tables (PhoneGroupDao): the public phone groups
  public final int getPublicFieldsUpdateTime(int uid) { return settingsDao.getLastUpdateTime(uid); }
  /**
   * Public-group update times travel as int here, while setUpdateTime and setPgUpdateTime pass a
   * String.
   */
  public final void setPublicFieldsUpdateTime(int uid, int time) { settingsDao.setUpdateTime(uid, time); }
  public final Cursor getSettingsByKey(int uid, int pgfid) { return settingsDao.queryFieldById(uid, pgfid); }

  // p_province and p_city tables (RegionStore), and the phone number's city (location database)
  public final boolean isProvinceTableEmpty() { return messageDao.isProvinceTableEmpty(); }
  /**
   * queryAllProvinces and getProvinces call different DAO methods, queryAllProvinces and
   * queryProvinces.
   */
  public final Cursor queryAllProvinces() { return messageDao.queryAllProvinces(); }

  // msg_activity, msg_userupdate and msg_birthday tables (MessageDao)
  public final void updateActivityPs(int aid, String ps) { activityDao.updateActivityPs(aid, ps); }
  public final String getActivityContent(int uid, int aid) { return activityDao.getActivityContent(uid, aid); }
  public final boolean isActivityNotifyEnabled(int uid, int gid) { return activityDao.isActivityNotifyEnabled(uid, gid); }
  /**
   * The day stored here is what getBirthdayMessage compares against: its hasBirthday flag is 1
   * only when getBirthdayLastUpdate equals today's day of month, 1 to 31.
   */
  public final void setBirthdayLastUpdate(int uid, int day) { activityDao.setBirthdayLastUpdate(uid, day); }

  // p_bi table (BehaviorStore): usage records for the server
  public final void insertRecord(int uid, int type, int gid, String value, long time) { visitDao.insertRecord(uid, type, gid, value, time); }

  /**
   * Delegates to the helper, which owns the main connection opened in the constructor.
   */
  public final void close() { helper.close(); }
}
