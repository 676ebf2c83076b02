/*
 * Reads and writes one row per user id in the "personal" table, which holds login names, password,
 * tokens, sync timestamps and the last opened group id. Most writers work as an upsert: they query
 * for the uid, update the row if one is found, and otherwise insert a new row with the defaults
 * lastopenGID -1, hasgrouplist 1 and haspgrouplist 1. The plain update methods never insert, so on
 * a missing row they change nothing. The two JSON entry points also hand the group data and the
 * login id to GroupSyncHelper.instance, which is state shared with the rest of the sync code.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.GroupSyncHelper;

public final class UserAccountDao implements DatabaseApi {
    /**
     * The caller supplies this open handle; every query and write in the class goes through it,
     * and the class never closes it.
     */
    private SQLiteDatabase database;

    public UserAccountDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns -1 when no row exists for the uid, the same value the inserting writers store in
     * lastopenGID as the start value for a new user.
     */
    public final int getLastOpenGid(int uid) {
        Cursor cursor = database.query("personal", new String[]{"lastopenGID"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("lastopenGID"));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the uid from GroupSyncHelper.instance.getLoginId() rather than from an argument, so
     * the result depends on which login id was last saved; returns null when no row matches.
     */
    public final String getUsername() {
        String username = null;
        Cursor cursor = this.database.query("personal", new String[]{"username"}, "uid=?", new String[]{GroupSyncHelper.instance.getLoginId() + ""}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                username = cursor.getString(cursor.getColumnIndex("username"));
            }
            return username;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads any text column by name for one uid and returns null when the uid has no row;
     * columnName is used both as the projection and for the column lookup, so it must name a real
     * column.
     */
    public final String getStringField(int uid, String columnName) {
        String result = null;
        Cursor cursor = this.database.query("personal", new String[]{columnName}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(columnName));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Update only: if the uid has no row, zero rows change and the gid is lost. Rewriting uid with
     * its own value leaves it unchanged.
     */
    public final void saveLastOpenGid(int uid, int gid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Integer.valueOf(uid));
        contentValues.put("lastopenGID", Integer.valueOf(gid));
        this.database.update("personal", contentValues, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
    }

    /**
     * Writes a single integer column by name; like the other update-only methods it has no effect
     * for a uid with no row.
     */
    public final void updateIntField(int uid, String columnName, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, Integer.valueOf(value));
        this.database.update("personal", contentValues, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
    }

    public final void updateStringField(int uid, String columnName, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnName, value);
        this.database.update("personal", contentValues, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
    }

    /**
     * Upsert. With an existing row for uid 5, only uid, temp_token, username, pw and pwlength
     * change, so lastopenGID and the list flags keep their values. With no row, the three defaults
     * are added before the insert.
     */
    public final void saveAccount(int uid, String tempToken, String username, String password, int pwLength) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("temp_token", tempToken);
        values.put("username", username);
        values.put("pw", password);
        values.put("pwlength", Integer.valueOf(pwLength));
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
                return;
            }
            // These defaults are added only on the insert path, so an update never resets a user's
            // last group or list flags.
            values.put("lastopenGID", Integer.valueOf(-1));
            values.put("hasgrouplist", Integer.valueOf(1));
            values.put("haspgrouplist", Integer.valueOf(1));
            this.database.insert("personal", null, values);
        } finally {
            cursor.close();
        }
    }

    /**
     * Expects "group" with "update_time" and "user" with "uid" and "token"; a missing key throws
     * JSONException before anything is written. The phone group is saved first, then the group,
     * then the personal row, and the login id is saved last, so it is set only after every step
     * above has succeeded.
     */
    public final void saveUserFromJson(JSONObject json) throws JSONException {
        boolean pgInserted = false;
        JSONObject groupJson = json.getJSONObject("group");
        JSONObject userJson = json.getJSONObject("user");
        int uid = userJson.getInt("uid");
        String updateTime = groupJson.getString("update_time");

        // The "pg" key is optional; pgInserted records whether it was present so that
        // pg_updatetime is written only when phone group data was saved.
        if (json.has("pg")) {
            JSONObject pgJson = json.getJSONObject("pg");
            GroupSyncHelper.instance.savePhoneGroup(pgJson, uid, updateTime);
            pgInserted = true;
        }

        GroupSyncHelper.instance.saveGroup(groupJson, uid, updateTime);

        // Reads the same "uid" key as above, so token_uid always equals uid.
        int token_uid = userJson.getInt("uid");
        String token = userJson.getString("token");

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Integer.valueOf(token_uid));
        contentValues.put("token", token);
        // Storing the permanent token clears temp_token; saveToken does the same.
        contentValues.put("temp_token", "");
        contentValues.put("updatetime", updateTime);
        if (pgInserted) {
            contentValues.put("pg_updatetime", updateTime);
        }
        contentValues.put("logintime", updateTime);
        // Unlike saveAccount, this value is also in the update path, so a fresh login resets an
        // existing user's last opened group to -1.
        contentValues.put("lastopenGID", Integer.valueOf(-1));

        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(token_uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", contentValues, "uid=?", new String[]{new StringBuilder(String.valueOf(token_uid)).toString()});
            } else {
                contentValues.put("hasgrouplist", Integer.valueOf(1));
                contentValues.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, contentValues);
            }
        } finally {
            cursor.close();
        }

        GroupSyncHelper.instance.saveLoginId(userJson.getInt("uid"));
    }

    /**
     * Same upsert as saveAccount, plus the token from the response and the group "update_time"
     * stored as logintime. After the row is written, the uid becomes the login id, and if
     * "groupadmin_list" is present its JSON text is stored under "info_admin" and the admin flags
     * are updated.
     */
    public final void saveLoginFromJson(JSONObject json, String username, String password, int pwLength) throws JSONException {
        JSONObject userJson = json.getJSONObject("user");
        int uid = userJson.getInt("uid");
        String token = userJson.getString("token");
        JSONObject groupJson = json.getJSONObject("group");
        String loginTime = groupJson.getString("update_time");
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("token", token);
        values.put("temp_token", "");
        values.put("username", username);
        values.put("pw", password);
        values.put("pwlength", Integer.valueOf(pwLength));
        values.put("logintime", loginTime);
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            } else {
                values.put("lastopenGID", Integer.valueOf(-1));
                values.put("hasgrouplist", Integer.valueOf(1));
                values.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, values);
            }
            // Runs inside the try, so the cursor is closed even if the helper calls throw; a
            // JSONException here comes after the personal row is already written.
            GroupSyncHelper.instance.saveLoginId(uid);
            if (groupJson.has("groupadmin_list")) {
                JSONArray groupadmin_list = groupJson.getJSONArray("groupadmin_list");
                GroupSyncHelper.instance.updateAccountInfo(uid, "info_admin", groupadmin_list.toString());
                GroupSyncHelper.instance.updateAdminFlags(uid, groupadmin_list);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Lists users with a non-empty uid, token and logintime, newest login first. A row with any of
     * these columns NULL is left out as well, since a SQL comparison with NULL is not true. The
     * returned cursor is already on its first row, so callers must read that row before calling
     * moveToNext and must close the cursor. Null means no such user.
     */
    public final Cursor getRecentUserCursor() {
        Cursor cursor = this.database.query("personal", new String[]{"uid", "username", "pw", "pwlength"}, "uid!=? and token!=? and logintime!=?", new String[]{"", "", ""}, null, null, "logintime desc");
        if (cursor.moveToNext()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Upsert that also puts lastopenGID -1 into the shared values, so an existing row's last group
     * is reset too, not just a new one.
     */
    public final void saveTempToken(int uid, String tempToken) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("temp_token", tempToken);
        values.put("lastopenGID", Integer.valueOf(-1));
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        if (cursor.moveToNext()) {
            this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            cursor.close();
            return;
        }
        // The cursor is closed by hand on both paths instead of in a finally block; an exception
        // from update would leave it open.
        cursor.close();
        values.put("hasgrouplist", Integer.valueOf(1));
        values.put("haspgrouplist", Integer.valueOf(1));
        this.database.insert("personal", null, values);
    }

    /**
     * Upsert of username and logintime; only a newly inserted row gets the default lastopenGID and
     * list flags.
     */
    public final void saveUsernameAndLoginTime(int uid, String username, String loginTime) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("username", username);
        values.put("logintime", loginTime);
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            } else {
                values.put("lastopenGID", Integer.valueOf(-1));
                values.put("hasgrouplist", Integer.valueOf(1));
                values.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * True only if the uid has a row whose token is neither empty nor NULL. The catch closes the
     * cursor and rethrows, so it is closed on both the normal and the failing path.
     */
    public final boolean hasToken(int uid) {
        Cursor cursor = this.database.query("personal", new String[]{"uid", "token"}, "uid = ?  and token != ?", new String[]{new StringBuilder(String.valueOf(uid)).toString(), ""}, null, null, null);
        boolean cursorMoved;
        try {
            cursorMoved = cursor.moveToNext();
            cursor.close();
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
        return cursorMoved;
    }

    /**
     * Upsert of pw; like saveTempToken it resets lastopenGID to -1 on update as well as on insert.
     */
    public final void savePassword(int uid, String pw) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("pw", pw);
        values.put("lastopenGID", Integer.valueOf(-1));
        Cursor cursor = this.database.query("personal", new String[]{"pw"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            } else {
                values.put("hasgrouplist", Integer.valueOf(1));
                values.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds the where clause from the int uid with no bound arguments; as an update it changes
     * nothing when the uid has no row.
     */
    public final void updateColumnByUid(int uid, String colName, String val) {
        ContentValues values = new ContentValues();
        values.put(colName, val);
        this.database.update("personal", values, new StringBuilder("uid=").append(uid).toString(), null);
    }

    /**
     * True when the uid has no row at all, or when its pw is empty or NULL; false only when a
     * non-empty password is stored.
     */
    public final boolean hasNoPassword(int uid) {
        boolean noPassword = false;
        Cursor cursor = this.database.query("personal", new String[]{"pw"}, "uid=? and pw!=?", new String[]{new StringBuilder(String.valueOf(uid)).toString(), ""}, null, null, null);
        try {
            if (!cursor.moveToNext()) {
                noPassword = true;
            }
        } finally {
            cursor.close();
        }
        return noPassword;
    }

    /**
     * Update only; it also clears temp_token, matching what saveUserFromJson and saveLoginFromJson
     * write.
     */
    public final void saveToken(int uid, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        values.put("temp_token", "");
        this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
    }

    /**
     * Changes only pw and leaves lastopenGID alone, unlike savePassword, and inserts nothing for
     * an unknown uid.
     */
    public final void updatePassword(int uid, String newPassword) {
        ContentValues values = new ContentValues();
        values.put("pw", newPassword);
        this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
    }

    /**
     * Upsert of the group sync timestamp; the cursor is closed by hand on each branch, as in
     * saveTempToken.
     */
    public final void saveUpdateTime(int uid, String updateTime) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("updatetime", updateTime);
        Cursor cursor = this.database.query("personal", new String[]{"updatetime"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        if (cursor.moveToNext()) {
            this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            cursor.close();
            return;
        }
        cursor.close();
        values.put("lastopenGID", Integer.valueOf(-1));
        values.put("hasgrouplist", Integer.valueOf(1));
        values.put("haspgrouplist", Integer.valueOf(1));
        this.database.insert("personal", null, values);
    }

    /**
     * Same pattern as saveUpdateTime, but for pg_updatetime, the column saveUserFromJson sets only
     * when phone group data is present.
     */
    public final void savePgUpdateTime(int uid, String pgUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("pg_updatetime", pgUpdateTime);
        Cursor cursor = this.database.query("personal", new String[]{"pg_updatetime"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        if (cursor.moveToNext()) {
            this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            cursor.close();
            return;
        }
        cursor.close();
        values.put("lastopenGID", Integer.valueOf(-1));
        values.put("hasgrouplist", Integer.valueOf(1));
        values.put("haspgrouplist", Integer.valueOf(1));
        this.database.insert("personal", null, values);
    }

    /**
     * Returns 1, not -1 or 0, when the uid has no row; for the list flags that matches the 1 the
     * inserting writers store, so a missing user reads the same as a new one.
     */
    public final int getIntField(int uid, String columnName) {
        int result = 1;
        Cursor cursor = this.database.query("personal", new String[]{columnName}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(columnName));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Upsert of logintime; getRecentUserCursor orders by this column and skips users whose value
     * is empty.
     */
    public final void saveLoginTime(int uid, String loginTime) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("logintime", loginTime);
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{new StringBuilder(String.valueOf(uid)).toString()});
            } else {
                values.put("lastopenGID", Integer.valueOf(-1));
                values.put("hasgrouplist", Integer.valueOf(1));
                values.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Update only, and both tokens are written as given; here temp_token is not cleared the way
     * saveToken clears it.
     */
    public final void saveTokens(int uid, String token, String tempToken) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        values.put("temp_token", tempToken);
        this.database.update("personal", values, "uid=?", new String[]{String.valueOf(uid)});
    }

    /**
     * Upsert of username and pw that leaves pwlength, tokens and lastopenGID unchanged on an
     * existing row.
     */
    public final void saveCredentials(int uid, String username, String password) {
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("username", username);
        values.put("pw", password);
        Cursor cursor = this.database.query("personal", new String[]{"uid"}, "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                this.database.update("personal", values, "uid=?", new String[]{String.valueOf(uid)});
            } else {
                values.put("lastopenGID", Integer.valueOf(-1));
                values.put("hasgrouplist", Integer.valueOf(1));
                values.put("haspgrouplist", Integer.valueOf(1));
                this.database.insert("personal", null, values);
            }
        } finally {
            cursor.close();
        }
    }
}
