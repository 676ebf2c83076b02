/*
 * Writes the rows of the personal and log tables to the debug log, one line per row under the
 * Constants.prefsName tag. It also answers whether a userfield row exists for a uid and gid pair.
 * Each method runs its own query on the handle given to the constructor and closes its own cursor.
 * The token, temp_token and password columns of personal pass through mask before they are logged.
 */
package com.selnevio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selnevio.constants.Constants;

/**
 * Dumps database table contents to the debug log.
 */
public final class DatabaseInspector implements DatabaseApi{
    
    /**
     * Handle supplied by the caller; every query in the class runs on it, and the class never
     * opens or closes it.
     */
    private SQLiteDatabase db;
    
    public DatabaseInspector(SQLiteDatabase db) {
        this.db = db;
    }

    // hides secret values in the log output
    private static String mask(String value) {
        // Any non-null value becomes the same three asterisks, so neither its content nor its
        // length reaches the log; null stays null and concatenates as the text null.
        return value == null ? null : "***";
    }
    
    public final void dumpPersonalTable() {
        Cursor cursor = null;
        cursor = db.query("personal", new String[] {
                "uid",
                "username",
                "logintime",
                "updatetime",
                "pg_updatetime",
                "hasgrouplist",
                "haspgrouplist",
                "temp_token",
                "token",
                "pw"
        }, null, null, null, null, null);

        // The cursor is closed once the rows are logged.
        while (cursor.moveToNext()) {
            // A fresh string is built for each row, so each row produces exactly one log entry; a
            // table with no rows logs nothing.
            String s = "";
            s += "TABLE personal:";
            s += "uid=" + cursor.getInt(cursor.getColumnIndex("uid"));
            s += ",username=" + cursor.getString(cursor.getColumnIndex("username"));
            s += ",updatetime=" + cursor.getString(cursor.getColumnIndex("updatetime"));
            s += ",pg_updatetime=" + cursor.getString(cursor.getColumnIndex("pg_updatetime"));
            s += ",logintime=" + cursor.getString(cursor.getColumnIndex("logintime"));
            s += ",hasgrouplist=" + cursor.getInt(cursor.getColumnIndex("hasgrouplist"));
            s += ",haspgrouplist=" + cursor.getInt(cursor.getColumnIndex("haspgrouplist"));
            s += ",temp_token=" + mask(cursor.getString(cursor.getColumnIndex("temp_token")));
            s += ",token=" + mask(cursor.getString(cursor.getColumnIndex("token")));
            s += ",pw=" + mask(cursor.getString(cursor.getColumnIndex("pw")));
            Log.d(Constants.prefsName, s);
        }
        cursor.close();
    }

    /**
     * Checks whether a user field record exists for the given uid and gid.
     */
    public final boolean hasUserField(int loginUid, int gid) {
        Cursor contact;
        // The ids are concatenated into the selection as integer literals rather than bound as
        // arguments, giving a clause such as uid=5 and gid=9 for loginUid 5 and gid 9; the
        // projected columns come from userFieldColumns.
        contact = db.query("userfield", userFieldColumns, 
                "uid=" + loginUid + " " +
                "and " +
                "gid=" + gid, null, null, null, null);
        // Returns on the first row, so the loop body runs at most once; the cursor is closed
        // on either path.
        while (contact.moveToNext()) {
            contact.close();
            return true;
        }
        contact.close();
        return false;
    }
    
    public final void dumpLogTable() {
        Cursor cursor;
        cursor = db.query("log", new String[] {
                "loginUID", "lid", "content", "type",
                "state", "updatetime"
        }, null, null, null, null, null);
        // The finally block closes the cursor even when reading a column throws.
        try {
            while (cursor.moveToNext()) {
                String s = "";
                s += "TABLE log: ";
                s += "loginUID=" + cursor.getInt(cursor.getColumnIndex("loginUID"));
                s += ", lid=" + cursor.getInt(cursor.getColumnIndex("lid"));
                s += ", content=" + cursor.getString(cursor.getColumnIndex("content"));
                s += ", type=" + cursor.getInt(cursor.getColumnIndex("type"));
                s += ", state=" + cursor.getInt(cursor.getColumnIndex("state"));
                // updatetime is read with getInt here, while dumpPersonalTable reads its time
                // columns as strings.
                s += ", updatetime=" + cursor.getInt(cursor.getColumnIndex("updatetime"));
                Log.d(Constants.prefsName, s);
            }
        } finally {
            cursor.close();
        }
    }
}
