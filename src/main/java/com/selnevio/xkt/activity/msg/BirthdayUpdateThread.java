/*
 * Sends a new birthday for the logged-in user to the server on a background thread, trying at most
 * three times. Each attempt stores the birthday locally and writes the request URL to a log table.
 * The log row is deleted only when the server answers with state true, after any returned user
 * list has been synced into the database.
 */
package com.selnevio.xkt.activity.msg;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class BirthdayUpdateThread extends Thread
{
  private String birthday;

  public BirthdayUpdateThread(BirthdayMsgListActivity listActivity, String birthday)
  {
    super();
    activity = listActivity;
    this.birthday = birthday;
  }

  public final void run()
  {
    for (int i = 0; i < 3; i++)
    {
      try
      {
        JSONArray infoList = new JSONArray();
        JSONObject info = new JSONObject();
        info.put("birthday", birthday);
        infoList.put(info);
        // info_list is a one-element JSON array holding an object with the birthday key,
        // URL-encoded as UTF-8.
        String str = "http://www.linkbook.example/apiV2/onPersonalUpdateSingle.php?uid=" + this.activity.userId + "&token=" + this.activity.database.getAccountValue(this.activity.userId, "token") + "&info_list=" + URLEncoder.encode(infoList.toString(), "utf-8") + "&all_flag=1&eid=" + Constants.protocolVersion;
        this.activity.database.saveBirthday(this.activity.userId, this.birthday);
        // Each attempt writes a new log row stamped in seconds, and rows from attempts that fail
        // or throw are not deleted here.
        long l = this.activity.database.insertLog(this.activity.userId, str, Constants.tabMine, System.currentTimeMillis() / 1000L);
        JSONObject response = HttpUtils.requestJson(this.activity, str);
        if ((response != null) && (response.has("state")))
        {
          boolean bool = response.getBoolean("state");
          if (bool)
          {
            if (response.has("user"))
            {
              JSONArray users = response.getJSONArray("user");
              this.activity.database.syncContacts(this.activity.userId, users, false, 0L);
            }
            this.activity.database.deleteLog(this.activity.userId, Constants.tabMine, l);
            // Only success ends the retries, while a false or missing state, a null response or an
            // exception moves on to the next of the three tries.
            break;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  final BirthdayMsgListActivity activity;
}
