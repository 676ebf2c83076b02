/*
 * Turns result codes posted to it into UI work for ActivityMsgDetailActivity, on the thread whose
 * Looper it was created on, since the no-argument Handler constructor binds to the creating
 * thread. Every message first dismisses the activity's progress dialog, including code 3 and
 * unknown codes, and then the code picks the reaction.
 */
package com.selnevio.xkt.activity.msg;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class ActivityMsgDetailHandler extends Handler
{
	   ActivityMsgDetailHandler(ActivityMsgDetailActivity detailActivity)
	    {
	      super();
	      activity = detailActivity;
	    }

	    public final void handleMessage(Message message)
	    {
	      UiUtils.dismissDialog(activity.progressDialog);
	      switch (message.what){
	    
		      case 1:
	        // Codes 1 and 2 both refresh the signup button before their toast and differ only in
	        // the message shown.
	        this.activity.updateSignupButton();
	        Toast.makeText(this.activity, "报名成功！", Toast.LENGTH_LONG).show();
          break;
          
        case 2:
        	this.activity.updateSignupButton();
  	        Toast.makeText(this.activity, "取消报名成功！", Toast.LENGTH_LONG).show();
          break;
        
        case 3:       
      	  Toast.makeText(activity, "您当前的网络状况不好，请稍候重试", Toast.LENGTH_LONG).show();
          break;
          
        case 4:       
        	this.activity.bindData();
            break;
	      case 5:
	    	    Toast.makeText(this.activity, "此活动已被管理员删除，请查看其它活动", Toast.LENGTH_LONG).show();
	    	    // Code 5 deletes the removed activity's local row, found by its record id, before
	    	    // goBack leaves the screen.
	    	    this.activity.database.deleteActivity(this.activity.activityInfo.getRecordId());
	         this.activity.goBack();
	         break;
	      case 6:
	         MainActivity.updateBadge(this.activity.database);
	         break;
	      
	        default:
	        	break;
	      }
	    }

		final ActivityMsgDetailActivity activity;
}
