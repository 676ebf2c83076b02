/*
 * Keeps a login user's phone groups in pg_base and their entries in pg_field, with reads and
 * writes filtered by the login user's id. Server JSON reaches the tables through syncGroups, which
 * adds groups not yet stored, and through importFields, which writes entries in one transaction
 * and sets hasdata=1 on each group it passes. saveGroup and saveFields apply single add, modify or
 * quit changes. The hasdata flag links the two tables: new groups start at 0, and updatePhoneGroup
 * can reset it. Methods that return a Cursor leave it open for the caller, while the boolean and
 * count checks close theirs; saveGroup also sets static fields of Constants.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;

import sync.GroupSyncHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for the group base table (pg_base) and the group field table (pg_field).
 */
public final class PhoneGroupDao implements DatabaseApi {

    private SQLiteDatabase db;

    public PhoneGroupDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Checks whether a field record with the given pgfid exists for the login user.
     */
    private boolean hasFieldRecord(int loginUid, int pgfid) {
        // A pgfid is matched per login user only, not per group, so saveFields and importFields
        // treat it as unique across all of that user's groups.
        boolean hasFieldRecord = false;
        Cursor cursor = db.query("pg_field",
                new String[] { "pgfid" },
                "loginUID=? and pgfid=?",
                new String[] {
                        loginUid + "",
                        pgfid + ""
                },
                null, null, null);
        try {
            if (cursor.moveToNext()) {
                hasFieldRecord = true;
            }
        } finally {
            cursor.close();
        }
        return hasFieldRecord;
    }

    /**
     * Removes, modifies or adds a group.
     *
     * @return the group id if the group was removed, -1 if modified, 0 if added
     */
    public final int saveGroup(int loginUid, JSONObject pgGroup) throws JSONException {
        // getInt throws JSONException when pgid is missing, before anything is written.
        int pgid = pgGroup.getInt("pgid");
        if (pgGroup.has("quit") && pgGroup.getInt("quit") == 1) {
            // remove group
            Constants.lastSearch = getGroupName(loginUid, pgid);
            db.delete("pg_base",
                    "loginUID=? and pgid=?",
                    new String[] {
                            loginUid + "",
                            pgid + ""
                    });
            // The group's entries are deleted with it, so no pg_field rows remain for a pgid that
            // pg_base no longer holds.
            db.delete("pg_field",
                    "loginUID=? and pgid=?",
                    new String[] {
                            loginUid + "",
                            pgid + ""
                    });
            return pgid;
        }

        // add/modify group
        int updateType = -1;
        ContentValues values = new ContentValues();
        values.put("loginUID", loginUid);
        values.put("pgid", pgid);
        values.put("name", pgGroup.getString("name"));
        values.put("short_name", pgGroup.getString("short_name"));
        values.put("tag", pgGroup.getString("tag"));
        // The update leaves hasdata and updatetime as they are, so an edited group keeps its
        // import state; only a newly inserted row starts at hasdata 0, meaning its entries are
        // still to be fetched.
        if (hasGroup(loginUid, pgid)) {
            // modify group in table
            db.update("pg_base",
                    values,
                    "loginUID=? and pgid=?",
                    new String[] {
                            loginUid + "",
                            pgid + ""
                    });
            updateType = -1;
        } else {
            // add group to table
            values.put("hasdata", 0);
            db.insert("pg_base", null, values);
            // lastKeyword is set only when a group is added, not when one is modified.
            Constants.lastKeyword = pgGroup.getString("name");
            updateType = 0;
            
        }
        return updateType;
    }

    /**
     * With viewModeList the third argument is matched against gid in userbase and userfield, and
     * userbase keys the login user as uid; with viewModeGrid it is a pgid. Any other removeType
     * deletes nothing.
     */
    public final void removeByType(int removeType, int loginUid, int sharedUidToRemove) {
        if (removeType == Constants.viewModeList) {
            // remove contact from 'userbase'
            db.delete("userbase",
                    "uid=? and gid=?",
                    new String[] {
                            loginUid + "",
                            sharedUidToRemove + ""
                    });

            // remove contact field from 'userfield'
            db.delete("userfield",
                    "loginUID=? and gid=?",
                    new String[] {
                            loginUid + "",
                            sharedUidToRemove + ""
                    });
        } else if (removeType == Constants.viewModeGrid) {
            // remove group base from 'pg_base'
            db.delete("pg_base",
                    "loginUID=? and pgid=?",
                    new String[] {
                            loginUid + "",
                            sharedUidToRemove + ""
                    });

            // remove group field from 'pg_field'
            db.delete("pg_field",
                    "loginUID=? and pgid=?",
                    new String[] {
                            loginUid + "",
                            sharedUidToRemove + ""
                    });
        }
    }

    public final void saveFields(int loginUid, JSONArray fields) throws JSONException {
        // Each entry is applied on its own, outside a transaction, so a JSONException on a later
        // entry leaves the earlier entries written.
        for (int i = 0; i < fields.length(); i++) {
            JSONObject pgField = fields.getJSONObject(i);
            // add/modify field
            ContentValues values = new ContentValues();
            int pgfid = pgField.getInt("pgfid");
            // A quit entry needs only pgfid: pgid and the text fields are read only on the save
            // path, so a missing key throws only there.
            if (pgField.has("quit") && pgField.getInt("quit") == 1) {
                // remove field
                db.delete("pg_field",
                        "loginUID=? and pgfid=?",
                        new String[] {
                                loginUid + "",
                                pgfid + ""
                        });
            } else {
                int pgid = pgField.getInt("pgid");
                values.put("loginUID", loginUid);
                values.put("pgfid", pgfid);
                values.put("pgid", pgid);
                values.put("name", pgField.getString("name"));
                values.put("phone", pgField.getString("phone"));
                values.put("address", pgField.getString("address"));
                values.put("remark", pgField.getString("remark"));
                values.put("groupby", pgField.getString("groupby"));
                
                // Upsert keyed by loginUID and pgfid: an existing row is overwritten with all
                // seven values, including a pgid that may differ from the stored one.
                if (hasFieldRecord(loginUid, pgfid)) {
                    // modify field in table
                    db.update("pg_field",
                            values,
                            "loginUID=? and pgfid=?",
                            new String[] {
                                    loginUid + "",
                                    pgfid + ""
                            });
                } else {
                    // add field to table
                    db.insert("pg_field", null, values);
                }
            }
        }
    }

    /**
     * Inserts the groups of the response that are not stored yet and records the update time.
     */
    public final void syncGroups(JSONObject response, int loginUid, String timestamp) throws JSONException {

        if (response.has("pg_list")) {
            // haspgrouplist records only whether the response carried a pg_list key; an empty
            // array still sets it to 1.
            GroupSyncHelper.updatePersonalInt(loginUid, "haspgrouplist", 1);
            JSONArray pgGroups = response.getJSONArray("pg_list");
            // insert each group detail 
            for (int i = 0; i < pgGroups.length(); i++) {
                JSONObject pgGroup = pgGroups.getJSONObject(i);
                String pgName = pgGroup.getString("name");
                // Entries whose name PhoneStringUtils.isEmpty reports as empty are skipped before
                // their pgid is read.
                if (PhoneStringUtils.isEmpty(pgName)) {
                    continue;
                }
                Log.d(Constants.prefsName, "pgname=" + pgName);
                ContentValues values = new ContentValues();
                int pgid = pgGroup.getInt("pgid");
                // Groups already stored are left untouched, so changed name, short_name or tag
                // values in the response are not applied here; saveGroup writes those.
                if (GroupSyncHelper.hasGroup(loginUid, pgid)) {
                    // group already exists
                    continue;
                }
                values.put("loginUID", loginUid);
                values.put("pgid", pgid);
                values.put("name", pgName);
                values.put("short_name", pgGroup.getString("short_name"));
                values.put("tag", pgGroup.getString("tag"));
                values.put("updatetime", timestamp);
                values.put("hasdata", 0);
                db.insert("pg_base", null, values);
            }
        } else {
            GroupSyncHelper.updatePersonalInt(loginUid, "haspgrouplist", 0);
        }
        // save last update time to DB
        GroupSyncHelper.updatePersonalString(loginUid, "pg_updatetime", timestamp);
    }

    public final boolean hasGroups(int loginUid) {
        // True as soon as one pg_base row exists for the user; only the first row is fetched.
        boolean hasGroupList = false;
        Cursor cursor = db.query("pg_base",
                new String[] { "pgid" },
                "loginUID=?",
                new String[] { loginUid + "" },
                null, null, null);
        try {
            if (cursor.moveToNext()) {
                hasGroupList = true;
            }
        } finally {
            cursor.close();
        }
        return hasGroupList;
    }

    public final boolean hasGroup(int loginUid, int pgid) {

        boolean hasGroup = false;
        Cursor cursor = db.query("pg_base",
                new String[] { "pgid" },
                "loginUID=? and pgid=?",
                new String[] {
                        loginUid + "",
                        pgid + ""
                },
                null, null, null);

        try {
            if (cursor.moveToNext()) {
                hasGroup = true;
            }
        } finally {
            cursor.close();
        }
        return hasGroup;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor queryGroups(int loginUid) {
        Cursor cursor = db.query("pg_base",
                new String[] {
                        "pgid", "name",
                        "short_name"
                },
                "loginUID=?",
                new String[] { loginUid + "" },
                null, null, null);
        return cursor;
    }

    /**
     * Imports fields and updates the group base state if required
     */
    public final void importFields(int loginUid, JSONObject response) throws JSONException {
        // A response without pgfield changes nothing, including the update times.
        if (!response.has("pgfield")) {
            return;
        }
        JSONArray fields = response.getJSONArray("pgfield");
        // update_time is read before the transaction begins, so a missing key throws with nothing
        // written.
        String updatetimeStr = response.getString("update_time");
        int nextGroupID = 0;
        int lastGroupID = 0;
        boolean noSave = true;
        // The transaction is always ended; it is committed only after success.
        db.beginTransaction();
        try {
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            ContentValues values = new ContentValues();
            int pgfid = field.getInt("pgfid");
            // Entries are expected to arrive grouped by pgid, and a group counts as complete when
            // the pgid changes. For pgids 3, 3, 7, entry 0 switches from 0 to 3 with no update,
            // and entry 2 switches to 7 and sets hasdata=1 on group 3. The update after the loop
            // then sets it on group 7.
            nextGroupID = field.getInt("pgid");
            values.put("pgfid", pgfid);
            values.put("pgid", nextGroupID);
            values.put("loginUID", loginUid);
            if (nextGroupID != lastGroupID) {
                // noSave is recomputed once per group: when GroupSyncHelper.hasGroupData returns
                // true, every entry of that group is skipped until the pgid changes, though the
                // group is still marked hasdata=1.
                noSave = GroupSyncHelper.hasGroupData(loginUid, nextGroupID);
                // lastGroupID 0 stands for no previous group, so nothing is marked before the
                // first switch.
                if (lastGroupID != 0) {
                    // previous group is complete, set its hasdata = 1
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("loginUID", loginUid);
                    groupValues.put("pgid", lastGroupID);
                    groupValues.put("hasdata", 1);
                    db.update("pg_base",
                            groupValues,
                            "loginUID=? and pgid=?",
                            new String[] {
                                    loginUid + "", lastGroupID + ""
                            });
                }
                lastGroupID = nextGroupID;
            }
            if (noSave) {
                continue;
            }
            values.put("name", field.getString("name"));
            values.put("phone", field.getString("phone"));
            values.put("address", field.getString("address"));
            values.put("remark", field.getString("remark"));
            values.put("groupby", field.getString("groupby"));
            if (hasFieldRecord(loginUid, pgfid)) {
                db.update("pg_field",
                        values,
                        "loginUID=? and pgfid=?",
                        new String[] {
                                loginUid + "", pgfid + ""
                        });
            } else {
                db.insert("pg_field", null, values);
            }
        }

        // update group state
        ContentValues values = new ContentValues();
        values.put("loginUID", loginUid);
        // nextGroupID holds the last entry's pgid, which the loop itself never marks; with an
        // empty pgfield array it stays 0, and this update targets pgid 0.
        values.put("pgid", nextGroupID);
        values.put("hasdata", 1);
        db.update("pg_base",
                values,
                "loginUID=? and pgid=?",
                new String[] {
                        loginUid + "", nextGroupID + ""
                });
        // set the update time of all groups of this user
        ContentValues groupValues = new ContentValues();
        // The column receives the response's string value, while setUpdateTime writes an int to
        // the same column.
        groupValues.put("updatetime", updatetimeStr);
        db.update("pg_base",
                groupValues,
                "loginUID=?",
                new String[] {
                        loginUid + ""
                });
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final boolean hasData(int loginUid, int pgid) {
        boolean grouphasdata = false;
        Cursor cursor = db.query("pg_base",
                new String[] { "hasdata" },
                "loginUID=? and pgid=?",
                new String[] {
                        loginUid + "",
                        pgid + ""
                },
                null, null, null);
        try {
            // Only the first row is examined; no matching row, or any hasdata other than 1, gives
            // false.
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("hasdata")) == 1) {
                    grouphasdata = true;
                }
                break;
            }
        } finally {
            cursor.close();
        }
        return grouphasdata;
    }

    /**
     * Sorting ascending returns the oldest time among groups with data, or 0 when there are none.
     * The cursor is closed before returning.
     */
    public final int getLastUpdateTime(int loginUid) {
        int updatetime = 0;
        Cursor grouphasupdatetimemax = db.query("pg_base",
                new String[] { "updatetime" },
                "loginUID=? and hasdata=1",
                new String[] {
                    loginUid + ""
                },
                null, null,
                "updatetime asc");
        try {
            while (grouphasupdatetimemax.moveToNext()) {
                // SQLite converts the stored value to an integer here, including the text
                // timestamps saved by syncGroups and importFields.
                updatetime = grouphasupdatetimemax.getInt(grouphasupdatetimemax
                        .getColumnIndex("updatetime"));
                break;
            }
        } finally {
            grouphasupdatetimemax.close();
        }
        return updatetime;
    }

    public final String getGroupName(int loginUid, int pgid) {
        // Stays null when no row matches; otherwise it holds whatever
        // PhoneStringUtils.pickReplacement returns for the name and short_name columns.
        String groupName = null;
        Cursor cursor = db.query("pg_base",
                new String[] {
                        "name", "short_name"
                },
                "loginUID=? and pgid=?",
                new String[] {
                        loginUid + "",
                        pgid + ""
                },
                null, null, null);

        try {
            while (cursor.moveToNext()) {
                groupName = PhoneStringUtils.pickReplacement(
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("short_name")));
                break;
            }
        } finally {
            cursor.close();
        }
        return groupName;
    }

    public final void setUpdateTime(int loginUid, int updatetime) {
        ContentValues values = new ContentValues();
        values.put("updatetime", updatetime);
        // Only groups with hasdata=1 are changed, the same rows getLastUpdateTime reads; groups
        // still awaiting import keep their time.
        db.update("pg_base",
                values,
                "loginUID=? and hasdata=1",
                new String[] {
                    loginUid + ""
                });
    }

    public final Cursor queryGroupedFields(int loginUid, int pgid) {
        // A NULL groupby matches neither groupby!='' here nor groupby='' in queryUngroupedFields,
        // since comparisons with NULL are never true in SQL, so such rows appear only in
        // getPhoneGroupContacts. Sorting by groupby places entries that share a value next to each
        // other.
        return db.query(
                "pg_field",
                new String[] {
                        "pgfid", "pgid",
                        "name", "phone",
                        "groupby"
                },
                "loginUID=? and pgid=? and groupby!=?",
                new String[] {
                        loginUid + "",
                        pgid + "",
                        ""
                },
                null, null, "groupby asc");
    }

    public final Cursor queryUngroupedFields(int loginUid, int pgid) {
        // Rows with an empty groupby come back unsorted, and the caller closes the cursor.
        return db.query(
                "pg_field",
                new String[] {
                        "pgfid", "pgid",
                        "name", "phone",
                        "groupby"
                },
                "loginUID=? and pgid=? and groupby=?",
                new String[] {
                        loginUid + "",
                        pgid + "",
                        ""
                },
                null, null, null);
    }

    public final Cursor queryFieldById(int loginUid, int pgfid) {
        // Selects on the same loginUID and pgfid pair that saveFields and importFields upsert on,
        // so rows written by those methods yield at most one match.
        return db.query("pg_field",
                new String[] {
                        "loginUID", "pgfid",
                        "pgid", "name",
                        "phone", "groupby"
                },
                "loginUID=? and pgfid=?",
                new String[] {
                        loginUid + "", pgfid + ""
                },
                null, null, null);
    }

    /**
     * Sets the group's hasdata; 0 has its fields fetched again on the next import.
     */
    public final void updatePhoneGroup(int loginUid, int pgid, int hasdata) {
        ContentValues values = new ContentValues();
        values.put("hasdata", hasdata);
        db.update("pg_base", values, "loginUID=? and pgid=?", new String[] { loginUid + "", pgid + "" });
    }

    // Every field of the group, grouped or not.
    public final Cursor getPhoneGroupContacts(int loginUid, int pgid) {
        return db.query("pg_field",
                new String[] {
                        "pgfid", "pgid",
                        "name", "phone",
                        "groupby"
                },
                "loginUID=? and pgid=?",
                new String[] { loginUid + "", pgid + "" },
                null, null, null);
    }

    public final int getPhoneGroupCount(int loginUid) {
        Cursor cursor = db.query("pg_base", new String[] { "pgid" }, "loginUID=?",
                new String[] { loginUid + "" }, null, null, null);
        try {
            // The count is taken before the finally block closes the cursor, so the returned value
            // is unaffected by the close.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
