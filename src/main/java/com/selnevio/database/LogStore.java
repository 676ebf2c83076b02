/*
 * Queues log entries per login in the log table, each tagged with a type, a state and an update
 * time. saveLog writes an entry with state 0. queryUnsentLogs returns the state-0 entries of one
 * login and type, oldest first. deleteLog removes entries by login, type and the time that saveLog
 * returned.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.constants.Constants;

public final class LogStore implements DatabaseApi {
    private SQLiteDatabase database;

    public LogStore(SQLiteDatabase database) {
        this.database = database;
    }

    public final long saveLog(int loginId, String content, int type, long updateTime) {
        // For the tabActivity and tabMine types, all earlier rows of that type are deleted across
        // every login, so after the save only the new row of that type remains.
        if (type == Constants.tabActivity) {
            this.database.delete("log", "type=?", new String[]{String.valueOf(Constants.tabActivity)});
        } else if (type == Constants.tabMine) {
            this.database.delete("log", "type=?", new String[]{String.valueOf(Constants.tabMine)});
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("loginUID", Integer.valueOf(loginId));
        contentValues.put("content", content);
        contentValues.put("type", Integer.valueOf(type));
        contentValues.put("state", Integer.valueOf(0));
        contentValues.put("updatetime", Long.valueOf(updateTime));
        // Other entries are keyed by login and content: saving the same content again updates that
        // row, resetting state to 0 and refreshing its type and time.
        Cursor query = this.database.query("log", new String[]{"content"}, "loginUID=? and content=?", new String[]{new StringBuilder(String.valueOf(loginId)).toString(), content}, null, null, null);
        try {
            if (query.moveToNext()) {
                this.database.update("log", contentValues, "loginUID=? and content=?", new String[]{new StringBuilder(String.valueOf(loginId)).toString(), content});
            } else {
                this.database.insert("log", null, contentValues);
            }
            return updateTime;
        } finally {
            query.close();
        }
    }

    public final Cursor queryUnsentLogs(int loginId, int type) {
        // The caller owns the returned cursor and must close it.
        return this.database.query("log", new String[]{"content", "updatetime"}, "loginUID=? and type=? and state=?", new String[]{new StringBuilder(String.valueOf(loginId)).toString(), new StringBuilder(String.valueOf(type)).toString(), new StringBuilder(String.valueOf(0)).toString()}, null, null, "updatetime asc");
    }

    public final void deleteLog(int loginId, int type, long updateTime) {
        // Removes every row matching all three values, so two entries saved with the same time for
        // one login and type go together.
        this.database.delete("log", "loginUID=? and type=? and updatetime=?", new String[]{new StringBuilder(String.valueOf(loginId)).toString(), new StringBuilder(String.valueOf(type)).toString(), new StringBuilder(String.valueOf(updateTime)).toString()});
    }
}
