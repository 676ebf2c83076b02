/*
 * Reacts only to code 4 by reloading the news detail content, and ignores any other code.
 * NewsMsgUpdateRunnable posts code 4 through the activity's handler after it saves changes.
 */
package com.selnevio.xkt.activity.msg;

import android.os.Handler;
import android.os.Message;

final class NewsMsgDetailHandler extends Handler
{
   NewsMsgDetailHandler(NewsMsgDetailActivity detailActivity)
    {
      super();
      activity = detailActivity;
    }

    public final void handleMessage(Message message)
    {
      switch (message.what){
      
        case 4:
          NewsMsgDetailActivity.reloadContent(this.activity);
          break;

        default:
          break;
      }
      
  
    }

	final NewsMsgDetailActivity activity;
}
