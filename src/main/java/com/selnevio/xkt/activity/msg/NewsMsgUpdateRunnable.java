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
	      int serial = NewsMsgDetailActivity.refreshSerial;
	    	
	    	  String str = "http://www.linkbook.example/apiV2/getUserMessageDetail.php?uid=" + this.activity.uid + "&token=" + this.activity.db.getUserValue(this.activity.uid, "token") + "&mid=" + this.activity.message.getMid() + "&gid=" + this.activity.message.getGid() + "&update_time=" + this.activity.message.getUpdateTime() + "&eid=" + Constants.protocolVersion;
	    	    
	            Log.d(Constants.prefsName, "ActivityMsgDetailActivity -- updateMsgThread  url=" + str.substring(0, str.indexOf('?')));
	        
	          JSONObject response = HttpUtils.requestJson(this.activity, str);
	          if (response.getBoolean("state"))
	          {
	              if ((response.has("update")) && (serial == NewsMsgDetailActivity.refreshSerial))
	              {
	                  JSONObject update = response.getJSONObject("update");
	                  this.activity.db.saveActivityObject(this.activity.uid, update);
	                  this.activity.message = new ActivityMessage(this.activity.message.getId(), this.activity.db);
	                  changed = true;
	              }
	        
	              if ((response.has("name")) && (serial == NewsMsgDetailActivity.refreshSerial))
	              {
	                  String name = response.getString("name");
	                  this.activity.db.saveActivityText(this.activity.message.getId(), "recent_signup", name);
	                  this.activity.message.setRecentSignup(name);
	                  changed = true;
	              }
	      
	      	  if (changed && (serial == NewsMsgDetailActivity.refreshSerial))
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
