/*
 * Reports the logout to the server from a background thread. The request carries the fragment's
 * uid, the stored token and two constants, and it is retried until a reply reports success.
 */
package com.selnevio.xkt.activity.fragment;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import org.json.JSONObject;

final class LogoutRunnable implements Runnable
{
final SettingFragment fragment;

LogoutRunnable(SettingFragment settingfragment)
{
    super();
    fragment = settingfragment;
}

public final void run()
{
    byte retryLimit = 3;
    // The URL is built once, so every attempt reuses the same token.
    String s = (new StringBuilder("https://api.contacts-app.example/apiV2/onUserLogout.php?uid=")).append(fragment.uid).append("&token=").append(fragment.dataStore.getAccountValue(fragment.uid, "token")).append("&platform=").append(Constants.pageSize).append("&eid=").append(Constants.protocolVersion).toString();
    // 日志中不输出token
    Log.d(Constants.prefsName, (new StringBuilder("SettingActivity -- LogoutThread  \u6CE8\u9500: uid=")).append(fragment.uid).toString());
    
	//登出请求最多尝试四次，成功即停止
	for(int i = 0;i<=retryLimit;i++)
    {
        // A failed request or a missing "state" key is only printed, and the loop moves on to the
        // next attempt. A false state also leads to a retry.
        try
        {
        	JSONObject jsonobject = HttpUtils.requestJson(fragment.getActivity(), s);
        	boolean flag = jsonobject.getBoolean("state");
            if(flag)
                break;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
}
