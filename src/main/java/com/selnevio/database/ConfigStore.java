/*
 * Keeps app settings as rows of the config table, each a config_type key with a config_value that
 * is read back as text. Readers query by key, look only at the first matching row, and return null
 * or -1 when there is none; the integer readers parse the text with parseInt. Writers look the key
 * up first and then update the existing row or insert a new one, so a key normally keeps one row.
 * The first_login flag has its own helpers, writing "1" or "0".
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.constants.Constants;

public final class ConfigStore implements DatabaseApi {
    /**
     * The open database is handed in by the caller; every method uses it directly and none closes
     * it.
     */
    private SQLiteDatabase database;

    public ConfigStore(SQLiteDatabase database) {
        this.database = database;
    }

    private boolean hasLoginId() {
        // Only the existence of a loginID row matters, so just the key column is fetched.
        // saveLoginId uses it to choose insert or update, and getLoginId uses it to return -1
        // early.
        Cursor cursor = database.query("config", new String[]{"config_type"}, "config_type=?", new String[]{"loginID"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public final String getConfigValue(String configType) {
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{configType}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                // Returns the stored text as is, so a value saved from an int such as 42 comes
                // back as "42"; null when the key has no row.
                return cursor.getString(cursor.getColumnIndex("config_value"));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Seeds first_login as "1" and version as "1.0" with plain inserts, without the lookup that
     * the save methods do first.
     */
    public final void insertDefaultConfig() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", "first_login");
        contentValues.put("config_value", "1");
        database.insert("config", null, contentValues);
        contentValues = new ContentValues();
        contentValues.put("config_type", "version");
        contentValues.put("config_value", "1.0");
        database.insert("config", null, contentValues);
    }

    public final void saveLoginId(int loginId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", "loginID");
        contentValues.put("config_value", Integer.valueOf(loginId));
        // An existing loginID row is overwritten in place, so the key keeps a single row.
        if (!hasLoginId()) {
            database.insert("config", null, contentValues);
        } else {
            database.update("config", contentValues, "config_type=?", new String[]{"loginID"});
        }
    }

    public final void saveConfigValue(String configType, String configValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", configType);
        contentValues.put("config_value", configValue);
        // A hit updates every row with this key and a miss inserts one. Example: saving "dark" for
        // a key twice leaves one row holding "dark".
        Cursor query = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{configType}, null, null, null);
        try {
            if (query.moveToNext()) {
                database.update("config", contentValues, "config_type=?", new String[]{configType});
            } else {
                database.insert("config", null, contentValues);
            }
        } finally {
            query.close();
        }
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 looks the same as a missing row. A
     * non-numeric value, such as the "1.0" that insertDefaultConfig stores for version, makes
     * parseInt throw NumberFormatException.
     */
    public final int getConfigInt(String configType) {
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{configType}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_value")));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    public final String getFirstLoginValue() {
        // Gives "1" after setFirstLogin or insertDefaultConfig, "0" after clearFirstLogin, and
        // null when no first_login row exists.
        Cursor cursor = database.query("config", new String[]{"config_type", "config_value"}, "config_type=?", new String[]{"first_login"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("config_value"));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public final void saveAppUpdateTime(int updateTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", "app_updatetime");
        // The int is stored as a number and getAppUpdateTime parses it back. It takes the same
        // lookup-then-update-or-insert path as saveConfigValue.
        contentValues.put("config_value", Integer.valueOf(updateTime));
        Cursor query = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{"app_updatetime"}, null, null, null);
        try {
            if (query.moveToNext()) {
                database.update("config", contentValues, "config_type=?", new String[]{"app_updatetime"});
            } else {
                database.insert("config", null, contentValues);
            }
        } finally {
            query.close();
        }
    }

    /**
     * Same lookup and -1 default as getConfigInt.
     */
    public final int getConfigIntValue(String configType) {
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{configType}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_value")));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * True only when no first_login row exists; the two first_login writers use it to choose
     * insert over update.
     */
    public final boolean isFirstLoginMissing() {
        Cursor cursor = database.query("config", new String[]{"config_type"}, "config_type=?", new String[]{"first_login"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return false;
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    // Enabled unless a stored value other than 1 exists.
    public final boolean isConfigEnabled() {
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{Constants.msgSwitchActivityKey}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                // Any other number, such as 0, disables; a non-numeric value throws
                // NumberFormatException.
                boolean enabled = Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_value"))) == 1;
                return enabled;
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes "0" and creates the row if needed, so getFirstLoginValue then returns "0" rather than
     * null.
     */
    public final void clearFirstLogin() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", "first_login");
        contentValues.put("config_value", "0");
        if (isFirstLoginMissing()) {
            database.insert("config", null, contentValues);
        } else {
            database.update("config", contentValues, "config_type=?", new String[]{"first_login"});
        }
    }

    public final void setFirstLogin() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("config_type", "first_login");
        contentValues.put("config_value", "1");
        if (isFirstLoginMissing()) {
            database.insert("config", null, contentValues);
        } else {
            database.update("config", contentValues, "config_type=?", new String[]{"first_login"});
        }
    }

    public final int getLoginId() {
        // Checks existence and then queries again; if either step finds no row, the result is -1.
        if (!hasLoginId()) {
            return -1;
        }
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{"loginID"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_value")));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * -1 when app_updatetime has never been saved.
     */
    public final int getAppUpdateTime() {
        Cursor cursor = database.query("config", new String[]{"config_value"}, "config_type=?", new String[]{"app_updatetime"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_value")));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }
}
