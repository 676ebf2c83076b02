/*
 * Refreshes MainActivity's badge from the list activity's database when code 1 arrives, on the
 * thread the handler was created on, and ignores any other code.
 */
package com.selnevio.xkt.activity.msg;

import android.os.Handler;
import android.os.Message;

import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class NewsMsgListHandler extends Handler
{
   NewsMsgListHandler(NewsMsgListActivity listActivity)
    {
      super();
      activity = listActivity;
    }

    public final void handleMessage(Message message)
    {
      switch (message.what){
      
        case 1:
          MainActivity.updateBadge(this.activity.database);
          break;

        default:
          break;
      }
      
  
    }

	final NewsMsgListActivity activity;
}
