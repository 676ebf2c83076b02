/*
 * Fetches the latest state of one news message from the server. When the reply carries an update
 * record or a recent signup name, it stores them and posts code 4 to the detail activity's handler
 * so the content reloads. openCount is copied at the start and compared again before each write
 * and before posting, so a reply that arrives after the count has changed is dropped.
 */
package com.selnevio.xkt.activity.msg;

import android.util.Log;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.model.ActivityMessage;

  final class NewsMsgUpdateRunnable
  implements Runnable
{

  NewsMsgUpdateRunnable(NewsMsgDetailActivity detailActivity)
  {
    activity = detailActivity;
  }

  public final void run()
  {
	    try
	    {
	      boolean changed = false;
	      int serial = NewsMsgDetailActivity.openCount;
	    	
	    	  String str = "http://www.linkbook.example/apiV2/getUserMessageDetail.php?uid=" + this.activity.userId + "&token=" + this.activity.database.getAccountValue(this.activity.userId, "token") + "&mid=" + this.activity.newsDetail.getMessageId() + "&gid=" + this.activity.newsDetail.getGroupId() + "&update_time=" + this.activity.newsDetail.getUpdateTime() + "&eid=" + Constants.protocolVersion;
	    	    
	            // Only the part of the URL before '?' is logged, which keeps the uid, token and
	            // other query values out of the log.
	            Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- updateMsgThread  url=" + str.substring(0, str.indexOf('?')));
	        
	          JSONObject response = HttpUtils.requestJson(this.activity, str);
	          if (response.getBoolean("state"))
	          {
	              if ((response.has("update")) && (serial == NewsMsgDetailActivity.openCount))
	              {
	                  JSONObject update = response.getJSONObject("update");
	                  this.activity.database.saveUserUpdate(this.activity.userId, update);
	                  // newsDetail is rebuilt from the database after saving, so the signup-name
	                  // step below updates the fresh object.
	                  this.activity.newsDetail = new ActivityMessage(this.activity.newsDetail.getRecordId(), this.activity.database);
	                  changed = true;
	              }
	        
	              if ((response.has("name")) && (serial == NewsMsgDetailActivity.openCount))
	              {
	                  String name = response.getString("name");
	                  this.activity.database.updateActivitySignup(this.activity.newsDetail.getRecordId(), "recent_signup", name);
	                  this.activity.newsDetail.setRecentSignup(name);
	                  changed = true;
	              }
	      
	      	  // A single reload message is sent even when both the update and the name changed.
	      	  if (changed && (serial == NewsMsgDetailActivity.openCount))
	            {
	      		  this.activity.handler.sendEmptyMessage(4);
	            }
	    	  
	          }
	    	  
	    	  
	      }
	      
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
  }
  
  

final NewsMsgDetailActivity activity;
}
