package com.selnevio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 通过手机号码查找相应的归属地，不负责界面更新等相关任务，只负责处理数据库与查询等。
 */
public final class PhoneCityLookup
  implements DatabaseApi
{
  private SQLiteDatabase db;

  public PhoneCityLookup(SQLiteDatabase db)
  {
    this.db = db;
  }

  /**
   * Only 7-character inputs are looked up, matched as text against phonenumberwithcity.uid.
   * Anything else, or a number with no match at either step, returns "". Both cursors are closed before returning.
   */
  public final String lookupCity(String phone) {
    if ((phone == null) || (phone.length() != 7))
      return "";

    Cursor pcursor = this.db.query("phonenumberwithcity", new String[] { "uid", "city" }, "uid=?", new String[] { phone }, null, null, null);
    if (pcursor.moveToNext()) {
      int ctid = pcursor.getInt(pcursor.getColumnIndex("city"));
      Cursor ccursor = this.db.query("citywithnumber", new String[] { "uid", "city" }, "uid=" + ctid, null, null, null, null);
      if (ccursor.moveToNext()) {
        String city = ccursor.getString(ccursor.getColumnIndex("city"));
        ccursor.close();
        pcursor.close();
        return city;
      }
      ccursor.close();
    }

    pcursor.close();
    return "";
  }
}
