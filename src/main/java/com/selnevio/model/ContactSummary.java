/*
 * Builds a short HTML summary of one contact's updated fields from a database row, with the fields
 * chosen by the display flags passed in. The constructor stores those flags, gets the database
 * manager and calls loadSummary at once, so getSummary is ready after construction. loadSummary
 * reads the first row for the source id and group id and hands each field, in a fixed order, to
 * appendField, which appends a labelled line until the limit is reached. The done and decrypted
 * flags are read only at build time, so after markDone the summary changes only when loadSummary
 * is called again.
 */
package com.selnevio.model;

import android.content.Context;
import android.database.Cursor;

import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.database.DatabaseManager;

public final class ContactSummary
{
  private String summary;
  private boolean done;
  private boolean decrypted;
  private int pageSize;
  private int sortOrder;
  private int level;
  private boolean showInnerPosition;
  private boolean showPhone1;
  private boolean showPhone2;
  private boolean showPhone3;
  private boolean showPhone4;
  private boolean showEmail;
  private boolean showQq;
  private boolean showWeixin;
  private boolean showWeibo;
  private boolean showCompany;
  private boolean showDepart;
  private boolean showPosition;
  private boolean showSchool;
  private boolean showMajor;
  private boolean showGrade;
  private boolean showClasses;
  private int sourceId;
  /**
   * Counts the entries added to the current summary, including the ellipsis; loadSummary resets
   * it.
   */
  private int itemCount;
  private DatabaseManager dbManager;
  private int groupId;
  private long timestamp;

  public ContactSummary(Context context, int sourceId, int sortOrder, int pageSize, int groupId, int level, boolean showInnerPosition, boolean showPhone1, boolean showPhone2, boolean showPhone3, boolean showPhone4, boolean showEmail, boolean showQq, boolean showWeixin, boolean showWeibo, boolean showCompany, boolean showDepart, boolean showPosition, boolean showSchool, boolean showMajor, boolean showGrade, boolean showClasses, boolean done, long timestamp, boolean decrypted) {
    this.sourceId = sourceId;
    this.sortOrder = sortOrder;
    this.pageSize = pageSize;
    this.groupId = groupId;
    this.level = level;
    this.showInnerPosition = showInnerPosition;
    this.showPhone1 = showPhone1;
    this.showPhone2 = showPhone2;
    this.showPhone3 = showPhone3;
    this.showPhone4 = showPhone4;

    this.showEmail = showEmail;
    this.showQq = showQq;
    this.showWeixin = showWeixin;
    this.showWeibo = showWeibo;

    this.showCompany = showCompany;
    this.showDepart = showDepart;
    this.showPosition = showPosition;
    this.showSchool = showSchool;
    this.showMajor = showMajor;
    this.showGrade = showGrade;
    this.showClasses = showClasses;
    this.done = done;

    this.timestamp = timestamp;
    this.decrypted = decrypted;
    // Must be set before loadSummary runs below, because loadSummary queries it.
    this.dbManager = DatabaseManager.getInstance(context, "chahaoyou");
    loadSummary();
  }

  // Adds up to two non-empty fields to the summary; a third one is shown as an ellipsis.
  private void appendField(boolean show, String label, String column, Cursor cursor, boolean noHighlight, boolean maskPhone)
  {
    // After three entries (two fields and the ellipsis), every further field is ignored even if
    // its flag is on.
    if ((this.itemCount < 3) && (show))
    {
      String info = null;
      // Only the four phone columns are decoded with TextCodec.shiftDecode and, when maskPhone is
      // set, masked; other columns are used as stored.
      if ((!column.equals("phone_1")) && (!column.equals("phone_2")) && (!column.equals("phone_3")) && (!column.equals("phone_4")))
        info = cursor.getString(cursor.getColumnIndex(column));
      else if (maskPhone)
        info = PhoneStringUtils.maskPhone(TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex(column))));
      else
        info = TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex(column)));

      // Empty values add nothing and don't count toward the limit.
      if (!PhoneStringUtils.isEmpty(info))
      {
        // Entries are separated by <br> tags, and values are wrapped in font tags below, so the
        // text is meant to be shown as HTML.
        if (this.itemCount > 0)
          this.summary = (this.summary + "<br>");
        if (this.itemCount >= 2)
        {
          this.summary += "……";
        }
        else
        {
          // Long values are cut to seven characters plus "...": a 12-character value becomes its
          // first 7 characters followed by three dots, while an 11-character one is kept whole.
          if (info.length() > 11)
            info = info.substring(0, 7) + "...";
          if (noHighlight)
            this.summary = (this.summary + label + info);
          else
            this.summary = (this.summary + label + "<font color=\"#97C64F\">" + info + "</font>");
        }
        this.itemCount += 1;
      }
    }
  }

  public final void markDone() {
    this.done = true;
  }

  public final void loadSummary() {
    this.summary = "";
    this.itemCount = 0;
    Cursor cursor = this.dbManager.getContact(this.sourceId, this.groupId);
    try
    {
      // Only the first row is used; with no row, the summary stays empty.
      if (cursor.moveToNext())
      {
        // Call order sets priority. For example, with inner position off and phone 1, email, QQ
        // and company all shown and non-empty, the summary is phone 1, then email, then an
        // ellipsis for QQ, and company is never read. The done flag turns off the colour
        // highlight, and decrypted is the flag passed as maskPhone.
        appendField(this.showInnerPosition, "更新后高中：", "inner_position", cursor, this.done, this.decrypted);
        appendField(this.showPhone1, "更新后手机：", "phone_1", cursor, this.done, this.decrypted);
        appendField(this.showPhone2, "更新后电话：", "phone_2", cursor, this.done, this.decrypted);
        appendField(this.showPhone3, "更新后固话：", "phone_3", cursor, this.done, this.decrypted);
        appendField(this.showPhone4, "更新后短号：", "phone_4", cursor, this.done, this.decrypted);
        appendField(this.showEmail, "更新后邮箱：", "email", cursor, this.done, this.decrypted);
        appendField(this.showQq, "更新后QQ：", "qq", cursor, this.done, this.decrypted);
        appendField(this.showWeixin, "更新后微信：", "weixin", cursor, this.done, this.decrypted);
        appendField(this.showWeibo, "更新后FB帐号：", "weibo", cursor, this.done, this.decrypted);
        appendField(this.showCompany, "更新后单位：", "company", cursor, this.done, this.decrypted);
        appendField(this.showDepart, "更新后部门：", "depart", cursor, this.done, this.decrypted);
        appendField(this.showPosition, "更新后职位：", "position", cursor, this.done, this.decrypted);
        appendField(this.showSchool, "更新后学校：", "school", cursor, this.done, this.decrypted);
        appendField(this.showMajor, "更新后专业：", "major", cursor, this.done, this.decrypted);
        appendField(this.showGrade, "更新后年级：", "grade", cursor, this.done, this.decrypted);
        appendField(this.showClasses, "更新后班级：", "classes", cursor, this.done, this.decrypted);
      }
    }
    finally
    {
      // Closed in finally so the cursor is released even if reading a column throws.
      cursor.close();
    }
  }

  public final int getSortOrder()
  {
    return this.sortOrder;
  }

  public final int getGroupId()
  {
    return this.groupId;
  }

  public final int getLevel() {
    return this.level;
  }

  public final boolean isShowPhone1() {
    return this.showPhone1;
  }

  public final boolean isShowPhone2() {
    return this.showPhone2;
  }

  public final boolean isShowPhone3() {
    return this.showPhone3;
  }

  public final boolean isShowEmail() {
    return this.showEmail;
  }

  public final boolean isShowQq() {
    return this.showQq;
  }

  public final boolean isShowCompany() {
    return this.showCompany;
  }

  public final boolean isShowDepart() {
    return this.showDepart;
  }

  public final boolean isShowPosition() {
    return this.showPosition;
  }

  public final boolean isShowSchool() {
    return this.showSchool;
  }

  public final boolean isShowMajor() {
    return this.showMajor;
  }

  public final boolean isShowClasses() {
    return this.showClasses;
  }

  public final boolean isDone() {
    return this.done;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final boolean isShowInnerPosition() {
    return this.showInnerPosition;
  }

  public final boolean isShowPhone4() {
    return this.showPhone4;
  }

  public final boolean isShowWeixin() {
    return this.showWeixin;
  }

  public final boolean isShowWeibo() {
    return this.showWeibo;
  }

  public final boolean isShowGrade() {
    return this.showGrade;
  }

  public final String getSummary() {
    return this.summary;
  }
}
