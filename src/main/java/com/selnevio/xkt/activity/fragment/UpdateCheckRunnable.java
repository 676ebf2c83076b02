/*
 * Asks the server whether a newer app build exists, running on a worker thread. The outcome goes
 * to the fragment's handler as message 1, 2 or 3.
 */
package com.selnevio.xkt.activity.fragment;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import org.json.JSONObject;

final class UpdateCheckRunnable implements Runnable
{
	final SettingFragment fragment;

	UpdateCheckRunnable(SettingFragment settingfragment)
	{
	    super();
	    fragment = settingfragment;
	}
	
	//AppUpdate任务线程
	public final void run()
	{
		// The login id and token are read fresh from dataStore instead of from the fragment's
		// cached uid.
		int uid = fragment.dataStore.getLoginId();
	    String s = (new StringBuilder("https://api.contacts-app.example/apiV2/onAppUpdateM.php?uid=")).append(uid).append("&token=").append(fragment.dataStore.getAccountValue(uid, "token")).append("&version=0207011&eid=").append(Constants.protocolVersion).toString();
	    // 日志中不输出token
	    Log.d(Constants.prefsName, (new StringBuilder("AppUpdate: uid=")).append(uid).toString());
	    try
	    {
	    	JSONObject jsonobject = HttpUtils.requestJson(fragment.getActivity(), s);
	       	boolean flag = jsonobject.getBoolean("state");
	        // The three fields are written before 1 is sent, so UpdateHandler can read them. A
	        // false state sends 2. Any exception sends 3, even after some fields were already set.
	        if(flag)
	        {
	            fragment.latestVersion = jsonobject.getString("version");
	            fragment.downloadUrl = jsonobject.getString("url");
	            fragment.updateFeature = jsonobject.getString("feature");
	            fragment.handler.sendEmptyMessage(1);
	        } else{
	            fragment.handler.sendEmptyMessage(2);
	        }
	    }
	    catch(Exception exception)
	    {
	    	fragment.handler.sendEmptyMessage(3);
	        exception.printStackTrace();
	    }
	}
}
