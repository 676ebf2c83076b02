/*
 * Builds and migrates the app's SQLite database through the SQLiteOpenHelper lifecycle, at schema
 * version 8. On a fresh database the framework calls onCreate, which copies the location_number
 * data into place and lets DatabaseManager.createTables build the tables; on an older one it calls
 * onUpgrade with the stored version. onUpgrade rebinds the manager's DAOs, repeats the location
 * copy, clears the new-app flag in config, then runs cumulative per-version blocks of SQL. The
 * helper relies on the DatabaseManager it holds for table existence checks, the login id and
 * inserting an activity row, so that manager must be usable during the upgrade.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;

/**
 * Package-private, so only code in com.selnevio.database can construct it; the public constructor
 * funnels into the private one.
 */
final class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * Owner of the database layer; onCreate and onUpgrade call back into it for the file copy, DAO
	 * binding, table checks and the login id.
	 */
	final DatabaseManager		manager;
	/**
	 * Context handed to SQLiteOpenHelper, which uses it to locate the database file.
	 */
	public Context				context;
	
	/**
	 * Private Constructor
	 */
	private DbOpenHelper(DatabaseManager manager, Context context, String dbName) {
		// Version 8 is the target schema: with no database file the framework calls onCreate, with
		// a stored version below 8 it calls onUpgrade(db, stored, 8), and after either returns it
		// records 8. A null factory means default cursors.
		super(context, dbName, null, 8);
		this.manager = manager;
		this.context = context;
	}

	/**
	 * Delegates to the private constructor, which passes dbName straight to SQLiteOpenHelper, so
	 * each distinct name opens a separate database file.
	 */
	public DbOpenHelper(DatabaseManager manager, Context context, String dbName, byte flag) {
		this(manager, context, dbName);
		this.context = context;
	}
	
	/**
	 * 初次建立的时候里执行
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		//创建location_number数据存储文件夹
		DatabaseManager.copyLocationDb(this.manager, DatabaseManager.DATA_DIR + "/" + "location_number");

		// A new install gets its tables from createTables, not from onUpgrade. Any column added in a
		// migration must also be created there, or new installs and upgraded installs end up with
		// different tables.
		DatabaseManager.createTables(db);
	}

	/**
	 * Each block tests oldVersion <= N with no else, so every block from the stored version upward
	 * runs in ascending order: a database at version 5 runs the blocks for 5, 6 and 7, while one
	 * at version 1 runs all seven. Each block starts from the table shapes earlier blocks left, so
	 * changing an earlier block changes what later ones see. SQLiteOpenHelper runs this inside a
	 * transaction, so an exception from any execSQL rolls back the whole upgrade and the stored
	 * version stays unchanged.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs before any versioned block: it binds the manager's DAOs to this database, which the
		// version 3 block saves through (saveActivity).
		DatabaseManager.reloadDaos(this.manager, db);
		
		//创建location_number数据存储文件夹
		DatabaseManager.copyLocationDb(this.manager, DatabaseManager.DATA_DIR + "/" + "location_number");
		
		//置new app标志位为0
		ContentValues configValues = new ContentValues();
		// update only changes existing rows: if no config row has this config_type, nothing is
		// written and no row is added.
		configValues.put("config_type", Constants.newAppFlagKey);
		configValues.put("config_value", "0");
		db.update("config", configValues, "config_type=?", new String[]{Constants.newAppFlagKey});
		
		// Version 1 and below: personal is rebuilt keeping its rows, while most other tables are
		// dropped and recreated empty.
		if(oldVersion <= 1){
			// SQLite can only append columns, so to get a new layout the table is renamed aside,
			// recreated and refilled from the old copy.
			db.execSQL("ALTER TABLE personal RENAME TO temp_personal");
		    // lastopenGID is NOT NULL with no default, so every row copied from temp_personal must
		    // carry a value for it.
		    db.execSQL("CREATE TABLE personal(uid int(10) not null," +
		    				"username varchar(30) null," +
		    				"pw varchar(50) null," +
		    				"pwlength int(10) null," +
		    				"logintime varchar(10) null," +
		    				"updatetime varchar(10) null," +
		    				"pg_updatetime varchar(10) null," +
		    				"hasgrouplist int(5) default 1," +
		    				"haspgrouplist int(5) default 1," +
		    				"token varchar(50) null," +
		    				"temp_token varchar(50) null," +
		    				"lastopenGID int(10) not null" +
		    				")");
		    // INSERT ... SELECT fills columns by position, not name: the four placeholders land in
		    // updatetime, pg_updatetime, hasgrouplist and haspgrouplist, and token moves to the
		    // tenth column.
		    db.execSQL("INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, \"\", \"\", \"\", \"\", token, temp_token, lastopenGID FROM temp_personal");
		    // Dropped only after the copy has read every row from it.
		    db.execSQL("DROP TABLE temp_personal");
		    
		    // Replaces the hasgrouplist and haspgrouplist placeholders with 1 in every personal
		    // row; updatetime and pg_updatetime keep the copied placeholders.
		    ContentValues initialValues = new ContentValues();
		    initialValues.put("hasgrouplist", 1);
		    initialValues.put("haspgrouplist", 1);
		    
		    db.update("personal", initialValues, null, null);
		    
		    
		    // Plain DROP with no existence check: userbase must already exist, or execSQL throws
		    // and the upgrade rolls back. Its old rows are discarded, not copied.
		    db.execSQL("drop table userbase");
		    db.execSQL("create table userbase(" +
		    				"uid int(10) not null," + 
		    				"gid int(10) not null," + 
		    				"gname varchar(90) not null," + 
		    				"gname_short varchar(30) not null," +
		    				"tag varchar(50)," +
		    				"groupby1 varchar(20)," +
		    				"groupby2 varchar(20)," +
		    				"groupby3 varchar(20)," +
		    				"check_code varchar(10)," +
		    				"updatetime varchar(10)," +
		    				"hasdata int(5) not null" +
		    				")");
		    
		    db.execSQL("drop table userfield");
		    // userfield is recreated empty; none of its earlier rows are carried over.
		    db.execSQL("create table userfield(" +
		    				"ufid int(10) not null," +
		    				"loginUID int(10) not null," +
		    				" uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"name varchar(30) not null," +
		    				"pinyin1 varchar(10) null," +
		    				"pinyin2 varchar(10) null," +
		    				"pinyin3 varchar(10) null," +
		    				"pinyin4 varchar(10) null," +
		    				"pinyin varchar(20) null," +
		    				"pinyinallfirst varchar(10) null," +
		    				"gender varchar(1) not null," +
		    				"grade varchar(10) not null," +
		    				"email varchar(30)," +
		    				"phone_1 varchar(20)," +
		    				"phone_2 varchar(20)," +
		    				"qq varchar(20)," +
		    				"company varchar(300)," +
		    				"depart varchar(60)," +
		    				"position varchar(60)," +
		    				"birthday varchar(30)," +
		    				"school varchar(60)," +
		    				"major varchar(60)," +
		    				"classes varchar(60)," +
		    				"province int(3) not null," +
		    				"city int(3) not null," +
		    				"address varchar(300)," +
		    				"province_n int(3) not null," +
		    				"city_n int(3) not null," +
		    				"sign varchar(210)," +
		    				"remark varchar(300)," +
		    				"join_time varchar(60)," +
		    				"active_flag int(3)" +
		    				")");
		    
		    //如果之前版本没有这个表，需要新建一个
		    if(!this.manager.tableExists(db, "user_recent")){
		    	// Created only when missing, so an existing user_recent keeps its rows.
		    	db.execSQL("create table user_recent(" +
	    				"loginUID int(10)," +
	    				"ufid int(10)," +
	    				"gid int(10)," + 
	    				"type int(5)," +
	    				"visit_time int(11)" + 
	    				")");
		    }

		    // pg_field is dropped only when pg_base exists, so the two are assumed to be present
		    // together; both are then recreated empty.
		    if(this.manager.tableExists(db, "pg_base")){
		    db.execSQL("drop table pg_base");
		    db.execSQL("drop table pg_field");
		    }
		    
		    db.execSQL("create table pg_base(" +
		    				"loginUID int(10)," +
		    				"pgid int(10)," + 
		    				"name varchar(150)," + 
		    				"short_name varchar(150)," + 
		    				"tag varchar(150)," + 
		    				"create_time int(10)," +
		    				"updatetime int(10)," +
		    				"hasdata int(5)" +
		    				")"); 
		    
		    db.execSQL("create table pg_field(" +
		    				"loginUID int(10)," +
		    				"pgfid int(10)," +
		    				"pgid int(10)," +
		    				"name varchar(60)," +
		    				"phone varchar(20)," +
		    				"address varchar(150)," +
		    				"remark varchar(300)," +
		    				"groupby varchar(60)" +
		    				")");
		    
		    // public_group is dropped when present and is not recreated in this method.
		    if(this.manager.tableExists(db, "public_group")){
		    	db.execSQL("drop table public_group");
			}
		    
		    // Removes every config row, including the new-app flag row updated at the top of this
		    // method, so for these old databases that flag row is gone afterwards.
		    db.execSQL("delete from config");
		    
		    // log is recreated with lid as primary key, so a second row with the same lid is
		    // rejected.
		    db.execSQL("drop table log");
		    db.execSQL("create table log(" +
		    				"lid int(10) primary key," +
		    				"loginUID int(10)," +
		    				"content varchar(600)," +
		    				"type int(5)," +
		    				"state int(5)," +
		    				"updatetime int(11)" +
		    				")");
		    // Only rows are removed; p_province and p_city keep their schema.
		    db.execSQL("delete from p_province");
		    db.execSQL("delete from p_city");
		}
		
		// Version 2 and below: userbase and userfield are recreated empty, userbase gaining
		// hidden_flag and userfield gaining phone_3.
		if(oldVersion <= 2){
		    db.execSQL("drop table userbase");
		    // hidden_flag is NOT NULL with no default, so every insert into userbase must supply
		    // it.
		    db.execSQL("create table userbase(" +
		    				"uid int(10) not null," + 
		    				"gid int(10) not null," + 
		    				"gname varchar(90) not null," + 
		    				"gname_short varchar(30) not null," +
		    				"tag varchar(50)," +
		    				"groupby1 varchar(20)," +
		    				"groupby2 varchar(20)," +
		    				"groupby3 varchar(20)," +
		    				"check_code varchar(10)," +
		    				"updatetime varchar(10)," +
		    				"hasdata int(5) not null," +
		    				"hidden_flag int(3) not null" +
		    				")");
		    
		    db.execSQL("drop table userfield");
		    db.execSQL("create table userfield(" +
		    				"ufid int(10) not null," +
		    				"loginUID int(10) not null," +
		    				" uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"name varchar(30) not null," +
		    				"pinyin1 varchar(10) null," +
		    				"pinyin2 varchar(10) null," +
		    				"pinyin3 varchar(10) null," +
		    				"pinyin4 varchar(10) null," +
		    				"pinyin varchar(20) null," +
		    				"pinyinallfirst varchar(10) null," +
		    				"gender varchar(1) not null," +
		    				"grade varchar(10) not null," +
		    				"email varchar(30)," +
		    				"phone_1 varchar(20)," +
		    				"phone_2 varchar(20)," +
		    				"phone_3 varchar(20)," +
		    				"qq varchar(20)," +
		    				"company varchar(300)," +
		    				"depart varchar(60)," +
		    				"position varchar(60)," +
		    				"birthday varchar(30)," +
		    				"school varchar(60)," +
		    				"major varchar(60)," +
		    				"classes varchar(60)," +
		    				"province int(3) not null," +
		    				"city int(3) not null," +
		    				"address varchar(300)," +
		    				"province_n int(3) not null," +
		    				"city_n int(3) not null," +
		    				"sign varchar(210)," +
		    				"remark varchar(300)," +
		    				"join_time varchar(60)," +
		    				"active_flag int(3)" +
		    				")");
		}
		// Version 3 and below: adds the message tables when missing, flag_msg_userupdate on
		// personal and two activity flags on userbase, then inserts one activity row for the
		// current login.
		if(oldVersion <= 3){
			if(!this.manager.tableExists(db, "msg_userupdate")){
				// mid is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses
				// the id of a deleted row.
				db.execSQL("create table msg_userupdate(" +
	    				"mid INTEGER PRIMARY KEY autoincrement," + 
	    				"loginUID int(10) not null," +	//必须
	    				"typeid int(5) not null," +	//必须
	    				"ufid int(10) not null," + 	//必须
	    				"uid int(10) not null," +	//必须
	    				"gid int(10) not null," 	//必须
	    				+ "flag_phone1 tinyint default 0," +
	    				"flag_phone2 tinyint default 0," +
	    				"flag_phone3 tinyint default 0," +
	    				"flag_email tinyint default 0," +
	    				"flag_qq tinyint default 0," +
	    				"flag_company tinyint default 0," +
	    				"flag_depart tinyint default 0," +
	    				"flag_position tinyint default 0," +
	    				"flag_school tinyint default 0," +
	    				"flag_major tinyint default 0," +
	    				"flag_classes tinyint default 0," +
	    				"flag_read tinyint default 0," +
	    				"updatetime int(10) not null" //必须
	    				+ ")");
			}
		    
		    // Created only when absent, so existing activity rows survive here; the version 6
		    // block later rebuilds this table to add ps.
		    if(!this.manager.tableExists(db, "msg_activity")){
		    	db.execSQL("create table msg_activity(" +
			    				"aid INTEGER PRIMARY KEY AUTOINCREMENT," +
			    				"mid int(10)," +
			    				"loginUID int(10)," +
			    				"gid int(10)," +
			    				"from_uid int(10)," +
			    				"title varchar(150)," +
			    				"organizer varchar(150)," +
			    				"content text," + 
			    				"url varchar(200)," +
			    				"image_url varchar(200)," +
			    				"start_time int(10)," +
			    				"end_time int(10)," +
			    				"location varchar(150)," +
			    				"type int(5)," +
			    				"flag_read tinyint default 0," +
			    				"flag_signup tinyint," +
			    				"flag_report tinyint default 0," +
			    				"recent_signup text" + 
			    				"," +
			    				"updatetime int(10)" +
			    				")");
		    }
		    
		    // Same rename-and-copy as in version 1, now inserting flag_msg_userupdate just before
		    // lastopenGID.
		    db.execSQL("ALTER TABLE personal RENAME TO temp_personal");
		    db.execSQL("create table personal(" +
		    				"uid int(10) not null," +
		    				"username varchar(30) null," +
		    				"pw varchar(50) null," +
		    				"pwlength int(10) null," +
		    				"logintime varchar(10) null," +
		    				"updatetime varchar(10) null," +
		    				"pg_updatetime varchar(10) null," +
		    				"hasgrouplist int(5) default 1," +
		    				"haspgrouplist int(5) default 1," +
		    				"token varchar(50) null," +
		    				"temp_token varchar(50) null," + 
		    				"flag_msg_userupdate tinyint default 1" + 
		    				"," +
		    				"lastopenGID int(10) not null" +
		    				")");
		    // Thirteen values for thirteen columns: the placeholder fills flag_msg_userupdate in
		    // position twelve and lastopenGID moves to thirteen.
		    db.execSQL("INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, " +
		    		"\"\"" +
		    		", lastopenGID FROM temp_personal");
		    db.execSQL("DROP TABLE temp_personal");
		    // Copied rows hold the placeholder, not the column default, so every row is set to 1
		    // here; the default only applies to later inserts that omit the column.
		    ContentValues cv1= new ContentValues();
		    cv1.put("flag_msg_userupdate", 1);
		    db.update("personal", cv1, null, null);
		    
		    // Guarded drop: whatever its earlier state, userbase ends up recreated empty with the
		    // two activity flag columns.
		    if(this.manager.tableExists(db, "userbase")){
		    	db.execSQL("drop table userbase");
		    }
		    	    
		    db.execSQL("create table userbase(" +
		    				"uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"gname varchar(90) not null," +
		    				"gname_short varchar(30) not null," +
		    				"tag varchar(50)," +
		    				"groupby1 varchar(20)," +
		    				"groupby2 varchar(20)," +
		    				"groupby3 varchar(20)," +
		    				"check_code varchar(10)," +
		    				"updatetime varchar(10)," +
		    				"hasdata int(5) not null," +
		    				"flag_msg_activity tinyint default 1," +
		    				"flag_msg_activity_last tinyint default 1," + 
		    				"hidden_flag int(3) not null" +
		    				")");
		    ContentValues cv2 = new ContentValues();
		    cv2.put("flag_msg_activity", 1);
		    cv2.put("flag_msg_activity_last", 1);
		    db.update("userbase", cv2, null, null);
		    
		    //消息初始化
		    this.manager.insertPlaceholderActivity(this.manager.getLoginId(), "\u3010\u793a\u4f8b\u3011\u6d3b\u52a8\u901a\u77e5", "\u6b64\u5904\u663e\u793a\u6d3b\u52a8\u4e3b\u529e\u65b9", "", 
		    			ContactUtils.parseDateToSeconds("2013/12/21 00:00", "yyyy/MM/dd HH:mm"), ContactUtils.parseDateToSeconds("2013/12/21 24:00", "yyyy/MM/dd HH:mm"), 
		    			"\u6b64\u5904\u663e\u793a\u6d3b\u52a8\u5730\u70b9", Constants.disclaimerText);
		}
		
		// Version 4 and below: adds msg_birthday, two birthday columns on personal and a wider
		// userfield, and rebuilds msg_userupdate and log.
		if(oldVersion <= 4){
			if(!this.manager.tableExists(db, "msg_birthday")){
				// No key or unique constraint, so the schema allows several rows for the same
				// loginUID and ufid.
				db.execSQL("create table msg_birthday(" +
	    				"loginUID int(10) not null," +	//必须
	    				"ufid int(10) not null," + 	//必须
	    				"gid int(10) not null," +
	    				"which_day tinyint not null," +
	    				"read_flag tinyint not null" +
	    				")");
		    }
			
			db.execSQL("ALTER TABLE personal RENAME TO temp_personal");
		    db.execSQL("create table personal(" +
		    				"uid int(10) not null," +
		    				"username varchar(30) null," +
		    				"pw varchar(50) null," +
		    				"pwlength int(10) null," +
		    				"logintime varchar(10) null," +
		    				"updatetime varchar(10) null," +
		    				"pg_updatetime varchar(10) null," +
		    				"hasgrouplist int(5) default 1," +
		    				"haspgrouplist int(5) default 1," +
		    				"token varchar(50) null," +
		    				"temp_token varchar(50) null," + 
		    				"flag_msg_userupdate tinyint default 1" + 
		    				"," + 
		    				"flag_msg_birthday tinyint default 1,"+
		    				"msg_birthday_lastupdate int(5) default -1"+
		    				"," +
		    				"lastopenGID int(10) not null" +
		    				")");
		    // Fifteen values: flag_msg_userupdate is copied, the two placeholders fill
		    // flag_msg_birthday and msg_birthday_lastupdate, and lastopenGID stays last.
		    db.execSQL("INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, flag_msg_userupdate, \"\", \"\", lastopenGID FROM temp_personal");
		    db.execSQL("DROP TABLE temp_personal");
		    // Overwrites those two placeholders in every row with 1 and -1, the same values the
		    // column defaults give new rows.
		    ContentValues cv3= new ContentValues();
		    cv3.put("flag_msg_birthday", 1);
		    cv3.put("msg_birthday_lastupdate", -1);
		    db.update("personal", cv3, null, null);
		    
		    db.execSQL("ALTER TABLE userfield RENAME TO temp_userfield");
		    if(this.manager.tableExists(db, "userfield")){
		    	db.execSQL("drop table userfield");
		    }
		    // The new layout adds phone_4, inner_position, birthday_time, student_id, home, weibo
		    // and weixin, and the table starts with no rows.
		    db.execSQL("create table userfield(" +
		    				"ufid int(10) not null," +
		    				"loginUID int(10) not null," +
		    				" uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"name varchar(30) not null," +
		    				"pinyin1 varchar(10) null," +
		    				"pinyin2 varchar(10) null," +
		    				"pinyin3 varchar(10) null," +
		    				"pinyin4 varchar(10) null," +
		    				"pinyin varchar(20) null," +
		    				"pinyinallfirst varchar(10) null," +
		    				"gender varchar(1) not null," +
		    				"grade varchar(10) not null," +
		    				"phone_1 varchar(20)," +
		    				"phone_2 varchar(20)," +
		    				"phone_3 varchar(20)," +
		    				"phone_4 varchar(20)," +
		    				"email varchar(30)," +
		    				"qq varchar(20)," +
		    				"inner_position varchar(60)," +
		    				"company varchar(300)," +
		    				"depart varchar(60)," +
		    				"position varchar(60)," +
		    				"birthday varchar(30)," +
		    				"birthday_time int(10)," +
		    				"school varchar(60)," +
		    				"major varchar(60)," +
		    				"classes varchar(60)," +
		    				"student_id varchar(20)," +
		    				"province int(3) not null," +
		    				"city int(3) not null," +
		    				"province_n int(3) not null," +
		    				"city_n int(3) not null," +
		    				"address varchar(300)," +
		    				"home varchar(300)," +
		    				"sign varchar(210)," +
		    				"remark varchar(300)," +
		    				"weibo varchar(60)," +
		    				"weixin varchar(60)," +
		    				"join_time varchar(60)," +
		    				"active_flag int(3)" + 
		    				")");
		    
		    // Sets hasdata to 0 on every userbase row, in step with userfield being recreated
		    // empty just above.
		    ContentValues cv = new ContentValues();
		    cv.put("hasdata", 0);
		    db.update("userbase", cv, null, null);
		    
		    if(this.manager.tableExists(db, "msg_userupdate")){
		    	db.execSQL("drop table msg_userupdate");
		    }
			// Dropped and recreated, so stored update messages are lost; the new layout adds
			// flag_innerPosition, flag_phone4, flag_weixin, flag_weibo and flag_grade.
			db.execSQL("create table msg_userupdate(" +
    				"mid INTEGER PRIMARY KEY autoincrement," + 
    				"loginUID int(10) not null," +	//必须
    				"typeid int(5) not null," +	//必须
    				"ufid int(10) not null," + 	//必须
    				"uid int(10) not null," +	//必须
    				"gid int(10) not null," 	//必须
    				+ 	"flag_innerPosition tinyint default 0," +
    					"flag_phone1 tinyint default 0," +
	    				"flag_phone2 tinyint default 0," +
	    				"flag_phone3 tinyint default 0," +
	    					"flag_phone4 tinyint default 0," +
	    				"flag_email tinyint default 0," +
	    				"flag_qq tinyint default 0," +
	    				"flag_weixin tinyint default 0," +
	    				"flag_weibo tinyint default 0," +
	    				"flag_company tinyint default 0," +
	    				"flag_depart tinyint default 0," +
	    				"flag_position tinyint default 0," +
	    				"flag_school tinyint default 0," +
	    				"flag_major tinyint default 0," +
	    				"flag_grade tinyint default 0," +
	    				"flag_classes tinyint default 0," +
	    				"flag_read tinyint default 0," +
	    				"updatetime int(10) not null" //必须
	    				+ ")");
		    
		    if(this.manager.tableExists(db, "log")){
		    	db.execSQL("drop table log");
		    }
		    // log is recreated with content as text instead of varchar(600); old log rows are not
		    // copied.
		    db.execSQL("create table log(" +
		    				"lid int(10) primary key," +
		    				"loginUID int(10)," +
		    				"content text," + 
		    				"type int(5)," +
		    				"state int(5)," +
		    				"updatetime int(11)" +
		    				")");
		}
		
		// Version 5 and below: rebuilds userfield, msg_userupdate and log with the version 4
		// layouts, and deletes every userbase row instead of only clearing hasdata.
		if(oldVersion <= 5){
		    if(this.manager.tableExists(db, "userfield")){
		    	db.execSQL("drop table userfield");
		    }
		    db.execSQL("create table userfield(" +
		    				"ufid int(10) not null," +
		    				"loginUID int(10) not null," +
		    				" uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"name varchar(30) not null," +
		    				"pinyin1 varchar(10) null," +
		    				"pinyin2 varchar(10) null," +
		    				"pinyin3 varchar(10) null," +
		    				"pinyin4 varchar(10) null," +
		    				"pinyin varchar(20) null," +
		    				"pinyinallfirst varchar(10) null," +
		    				"gender varchar(1) not null," +
		    				"grade varchar(10) not null," +
		    				"phone_1 varchar(20)," +
		    				"phone_2 varchar(20)," +
		    				"phone_3 varchar(20)," +
		    				"phone_4 varchar(20)," +
		    				"email varchar(30)," +
		    				"qq varchar(20)," +
		    				"inner_position varchar(60)," +
		    				"company varchar(300)," +
		    				"depart varchar(60)," +
		    				"position varchar(60)," +
		    				"birthday varchar(30)," +
		    				"birthday_time int(10)," +
		    				"school varchar(60)," +
		    				"major varchar(60)," +
		    				"classes varchar(60)," +
		    				"student_id varchar(20)," +
		    				"province int(3) not null," +
		    				"city int(3) not null," +
		    				"province_n int(3) not null," +
		    				"city_n int(3) not null," +
		    				"address varchar(300)," +
		    				"home varchar(300)," +
		    				"sign varchar(210)," +
		    				"remark varchar(300)," +
		    				"weibo varchar(60)," +
		    				"weixin varchar(60)," +
		    				"join_time varchar(60)," +
		    				"active_flag int(3)" + 
		    				")");
		    
		    // Removes all rows but keeps the table, so userbase keeps the columns the version 3
		    // block gave it.
		    db.delete("userbase", null, null);
		    
		    //对于这两个表要重新初始化
		    if(this.manager.tableExists(db, "msg_userupdate")){
		    	db.execSQL("drop table msg_userupdate");
		    }
			db.execSQL("create table msg_userupdate(" +
    				"mid INTEGER PRIMARY KEY autoincrement," + 
    				"loginUID int(10) not null," +	//必须
    				"typeid int(5) not null," +	//必须
    				"ufid int(10) not null," + 	//必须
    				"uid int(10) not null," +	//必须
    				"gid int(10) not null," 	//必须
    				+ 	"flag_innerPosition tinyint default 0," +
    					"flag_phone1 tinyint default 0," +
	    				"flag_phone2 tinyint default 0," +
	    				"flag_phone3 tinyint default 0," +
	    					"flag_phone4 tinyint default 0," +
	    				"flag_email tinyint default 0," +
	    				"flag_qq tinyint default 0," +
	    				"flag_weixin tinyint default 0," +
	    				"flag_weibo tinyint default 0," +
	    				"flag_company tinyint default 0," +
	    				"flag_depart tinyint default 0," +
	    				"flag_position tinyint default 0," +
	    				"flag_school tinyint default 0," +
	    				"flag_major tinyint default 0," +
	    				"flag_grade tinyint default 0," +
	    				"flag_classes tinyint default 0," +
	    				"flag_read tinyint default 0," +
	    				"updatetime int(10) not null" //必须
	    				+ ")");
		    
		    if(this.manager.tableExists(db, "log")){
		    	db.execSQL("drop table log");
		    }
		    db.execSQL("create table log(" +
		    				"lid int(10) primary key," +
		    				"loginUID int(10)," +
		    				"content text," + 
		    				"type int(5)," +
		    				"state int(5)," +
		    				"updatetime int(11)" +
		    				")");
		}
		
		// Version 6 and below: adds ps to msg_activity keeping its rows, gives a fresh userfield
		// flag_admin, adds info_admin to personal and creates p_bi.
		if(oldVersion <= 6) {
			db.execSQL("ALTER TABLE msg_activity RENAME TO temp_msg_activity");
			db.execSQL("CREATE TABLE msg_activity(" +
    				"aid INTEGER PRIMARY KEY AUTOINCREMENT," +
    				"mid int(10)," +
    				"loginUID int(10)," +
    				"gid int(10)," +
    				"from_uid int(10)," +
    				"title varchar(150)," +
    				"organizer varchar(150)," +
    				"content text," + 
    				"url varchar(200)," +
    				"image_url varchar(200)," +
    				"start_time int(10)," +
    				"end_time int(10)," +
    				"location varchar(150)," +
    				"type int(5)," +
    				"flag_read tinyint default 0," +
    				"flag_signup tinyint," +
    				"flag_report tinyint default 0," +
    				"recent_signup text" + 
    				"," +
    				"ps varchar(600)" +
    				"," +
    				"updatetime int(10)" +
    				")"
			);
			
			// aid is copied explicitly, so existing activity ids keep their values; the
			// placeholder fills ps, nineteenth of twenty, just before updatetime.
			db.execSQL("INSERT INTO msg_activity SELECT aid, mid, loginUID, gid, from_uid, title, organizer, content, url, image_url, start_time, end_time, location, type, flag_read, flag_signup, flag_report, recent_signup, \"\", updatetime FROM temp_msg_activity");
			db.execSQL("DROP TABLE temp_msg_activity");
			
			if(this.manager.tableExists(db, "userfield")){
		    	db.execSQL("DROP TABLE userfield");
		    }
			
		    db.execSQL("create table userfield(" +
		    				"ufid int(10) not null," +
		    				"loginUID int(10) not null," +
		    				" uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"name varchar(30) not null," +
		    				"pinyin1 varchar(10) null," +
		    				"pinyin2 varchar(10) null," +
		    				"pinyin3 varchar(10) null," +
		    				"pinyin4 varchar(10) null," +
		    				"pinyin varchar(20) null," +
		    				"pinyinallfirst varchar(10) null," +
		    				"gender varchar(1) not null," +
		    				"grade varchar(10) not null," +
		    				"phone_1 varchar(20)," +
		    				"phone_2 varchar(20)," +
		    				"phone_3 varchar(20)," +
		    				"phone_4 varchar(20)," +
		    				"email varchar(30)," +
		    				"qq varchar(20)," +
		    				"inner_position varchar(60)," +
		    				"company varchar(300)," +
		    				"depart varchar(60)," +
		    				"position varchar(60)," +
		    				"birthday varchar(30)," +
		    				"birthday_time int(10)," +
		    				"school varchar(60)," +
		    				"major varchar(60)," +
		    				"classes varchar(60)," +
		    				"student_id varchar(20)," +
		    				"province int(3) not null," +
		    				"city int(3) not null," +
		    				"province_n int(3) not null," +
		    				"city_n int(3) not null," +
		    				"address varchar(300)," +
		    				"home varchar(300)," +
		    				"sign varchar(210)," +
		    				"remark varchar(300)," +
		    				"weibo varchar(60)," +
		    				"weixin varchar(60)," +
		    				"join_time varchar(60)," +
		    				"active_flag int(3)" +
		    				"," +
		    				"flag_admin tinyint default 0" +
		    				")");
		    
		    // As in version 4, clears hasdata on every userbase row after userfield is recreated
		    // empty.
		    ContentValues cv = new ContentValues();
		    cv.put("hasdata", 0);
		    db.update("userbase", cv, null, null);
		    
		    db.execSQL("ALTER TABLE personal RENAME TO temp_personal");
		    db.execSQL("CREATE TABLE personal(" +
		    				"uid int(10) not null," +
		    				"username varchar(30) null," +
		    				"pw varchar(50) null," +
		    				"pwlength int(10) null," +
		    				"logintime varchar(10) null," +
		    				"updatetime varchar(10) null," +
		    				"pg_updatetime varchar(10) null," +
		    				"hasgrouplist int(5) default 1," +
		    				"haspgrouplist int(5) default 1," +
		    				"token varchar(50) null," +
		    				"temp_token varchar(50) null," + 
		    				"flag_msg_userupdate tinyint default 1" + 
		    				"," + 
		    				"flag_msg_birthday tinyint default 1," +
		    				"msg_birthday_lastupdate int(5) default -1" +
		    				"," +
		    				"info_admin text" +
		    				"," +
		    				"lastopenGID int(10) not null" +
		    				")");
		    // Sixteen values: the three flag and birthday columns are copied, the placeholder
		    // fills info_admin in position fifteen, and copied rows keep that placeholder.
		    db.execSQL("INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, flag_msg_userupdate, flag_msg_birthday, msg_birthday_lastupdate, " +
		    			"\"\"" +
		    			", lastopenGID FROM temp_personal");
		    db.execSQL("DROP TABLE temp_personal");
		    
		    // Plain CREATE with no existence check, so this throws if p_bi already exists.
		    // createTables must create p_bi on new installs.
		    db.execSQL("CREATE TABLE p_bi(" +
				    		"uid int(10) not null," + //用户id
				    		"gid int(10)," +	//群组id
				    		"type tinyint," +	//数据类型
				    		"time int(10)," +	//时间
				    		"value varchar(50)" +	//数据值
				    		")");
		}
		// Version 7 and below: userbase keeps its rows and gains first_open as its last column.
		if(oldVersion <= 7){
			db.execSQL("ALTER TABLE userbase RENAME TO temp_userbase");
		    db.execSQL("create table userbase(" +
		    				"uid int(10) not null," +
		    				"gid int(10) not null," +
		    				"gname varchar(90) not null," +
		    				"gname_short varchar(30) not null," +
		    				"tag varchar(50)," +
		    				"groupby1 varchar(20)," +
		    				"groupby2 varchar(20)," +
		    				"groupby3 varchar(20)," +
		    				"check_code varchar(10)," +
		    				"updatetime varchar(10)," +
		    				"hasdata int(5) not null," +
		    				"flag_msg_activity tinyint default 1," +
		    				"flag_msg_activity_last tinyint default 1," + 
		    				"hidden_flag int(3) not null" +
		    				"," +
		    				"first_open int(1) NOT NULL DEFAULT 1" + 
		    				")");
		    // Fifteen values in table order; the placeholder fills first_open, which is NOT NULL,
		    // and is overwritten just below.
		    db.execSQL("INSERT INTO userbase SELECT uid, gid, gname, gname_short, tag, groupby1, groupby2, groupby3, check_code, updatetime, hasdata, flag_msg_activity, flag_msg_activity_last, hidden_flag, \"\" FROM temp_userbase");
		    db.execSQL("DROP TABLE temp_userbase");
		    // Sets first_open to 1 on every copied row, the same value the column default gives
		    // new rows.
		    ContentValues cv = new ContentValues();
		    cv.put("first_open", 1);
		    db.update("userbase", cv, null, null);
		}
	}
}
