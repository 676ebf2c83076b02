/*
 * Stores per-user rows in the p_bi table (uid, type, gid, value, time) and reads or deletes them
 * by uid; the table itself is created by the database upgrade code.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class BehaviorStore implements DatabaseApi {
	private SQLiteDatabase	db;
	
	public BehaviorStore(SQLiteDatabase db) {
		this.db = db;
	}
	
	public final Cursor queryByUid(int uid){
		// uid is an int, so concatenating it into the WHERE clause yields a plain number and no
		// arguments need binding.
		return this.db.query("p_bi", BEHAVIOR_COLUMNS, "uid=" + uid, null, null, null, null);
	}
	
	public final void insertRecord(int uid, int type, int gid, String value, long time){
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("type", type);
		cv.put("gid", gid);
		cv.put("value", value);
		cv.put("time", time);
		this.db.insert("p_bi", null, cv);
	}
	
	public final void deleteByUid(int uid){
		this.db.delete("p_bi", "uid=" + uid, null);
	}
}
