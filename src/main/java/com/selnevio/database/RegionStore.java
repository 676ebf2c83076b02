/*
 * Holds region data in two places: static lists that loadRegions fills from a text stream, and the
 * p_province and p_city tables. The lists are shared by all instances, and getProvinceName reads
 * them. The replace methods rewrite the tables from parallel arrays, and the query methods read
 * them back as cursors that the caller must close. Only getCityName reads a single name from
 * p_city.
 */
package com.selnevio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class RegionStore implements DatabaseApi {
    private SQLiteDatabase database;
    // Province ids, names and display order, and the cities' province ids, ids and names, from
    // res/raw/regions (loadRegions).
    static final List<Integer> provinceIds = new ArrayList<Integer>(), provinceOrders = new ArrayList<Integer>();
    static final List<String> provinceNames = new ArrayList<String>(), cityNames = new ArrayList<String>();
    static final List<Integer> cityProvinceIds = new ArrayList<Integer>(), cityIds = new ArrayList<Integer>();

    public RegionStore(SQLiteDatabase database) {
        this.database = database;
    }

    public static String getProvinceName(int provinceId) {
        // A linear search of the static lists, so it sees only data from the last loadRegions
        // call; an unknown id gives "" rather than null.
        int indexOf = provinceIds.indexOf(provinceId);
        return indexOf == -1 ? "" : (String) provinceNames.get(indexOf);
    }

    public final String getCityName(int provinceId, int cityId) {
        Cursor query = database.query("p_city", new String[]{"cname"}, "pid=? and cid=?", new String[]{new StringBuilder(String.valueOf(provinceId)).toString(), new StringBuilder(String.valueOf(cityId)).toString()}, null, null, null);
        try {
            if (query.moveToNext()) {
                String string = query.getString(query.getColumnIndex("cname"));
                // An empty string is returned for a null or empty name and for a missing row, so
                // callers never get null here.
                return (string == null || string.equals("")) ? "" : string;
            }
            return "";
        } finally {
            query.close();
        }
    }

    /**
     * Index i of the three arrays forms one row, so cityIds and cities must be at least as long as
     * provinceIds. The old rows are deleted before the transaction begins, and the inserts are
     * committed together inside it.
     */
    public final void replaceCities(Integer[] provinceIds, Integer[] cityIds, String[] cities) {
        database.delete("p_city", null, null);
        database.beginTransaction();
        for (int i = 0; i < provinceIds.length; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pid", provinceIds[i]);
            contentValues.put("cid", cityIds[i]);
            contentValues.put("cname", cities[i]);
            database.insert("p_city", null, contentValues);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Same delete-then-insert steps as replaceCities, with sort[i] stored as ordernum.
     */
    public final void replaceProvinces(Integer[] provinceIds, String[] provinces, Integer[] sort) {
        database.delete("p_province", null, null);
        database.beginTransaction();
        for (int i = 0; i < provinceIds.length; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pid", provinceIds[i]);
            contentValues.put("pname", provinces[i]);
            contentValues.put("ordernum", sort[i]);
            database.insert("p_province", null, contentValues);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public final boolean isProvinceTableEmpty() {
        // Stops at the first row, so any province row makes the result false.
        Cursor query = database.query("p_province", new String[]{"pname"}, null, null, null, null, null);
        try {
            if (query.moveToNext()) {
                return false;
            }
            return true;
        } finally {
            query.close();
        }
    }

    public final Cursor queryProvinces() {
        // Leaves out the province whose pid is 100, which queryAllProvinces keeps.
        return database.query("p_province", new String[]{"pid", "pname"}, "pid!=?", new String[]{"100"}, null, null, null);
    }

    public final Cursor queryCities(int idx) {
        return database.query("p_city", new String[]{"cid", "cname"}, "pid=?", new String[]{new StringBuilder(String.valueOf(idx)).toString()}, null, null, null);
    }

    public final Cursor queryAllProvinces() {
        return database.query("p_province", new String[]{"pid", "pname"}, null, null, null, null, null);
    }

    // Every city of every province.
    public final Cursor getCities() {
        return database.query("p_city", new String[]{"pid", "cid", "cname"}, null, null, null, null, null);
    }

    /**
     * Reads the region list (lines "pid<TAB>cid<TAB>name", cid 0 for the province itself, "#" for a
     * comment) into the in-memory region lists, from which EntryActivity fills p_province and
     * p_city in a new database.
     */
    public final void loadRegions(InputStream in) throws IOException {
        // Clearing first makes a repeat call replace the lists instead of appending to them.
        provinceIds.clear();
        provinceNames.clear();
        provinceOrders.clear();
        cityProvinceIds.clear();
        cityIds.clear();
        cityNames.clear();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // split drops trailing empty fields, so a line with an empty name such as
                // "11\t0\t" has two fields and is skipped.
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length != 3)
                    continue;
                // A non-numeric id throws NumberFormatException out of the method and leaves the
                // lists partly filled; the finally block still closes the reader.
                if (Integer.parseInt(f[1]) == 0) {
                    provinceIds.add(Integer.valueOf(f[0]));
                    provinceNames.add(f[2]);
                    // The order is the 1-based position among province lines, so the third
                    // province read gets 3.
                    provinceOrders.add(provinceIds.size());
                } else {
                    cityProvinceIds.add(Integer.valueOf(f[0]));
                    cityIds.add(Integer.valueOf(f[1]));
                    cityNames.add(f[2]);
                }
            }
        } finally {
            reader.close();
        }
    }
}
