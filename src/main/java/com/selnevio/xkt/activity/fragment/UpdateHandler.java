/*
 * Turns the update check's result message into UI on the handler's thread. It first closes any
 * open progress or update dialog. It then shows a failure toast, or marks the app as current, or
 * marks an update as available and shows a dialog whose buttons go to UpdateDialogListener.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selnevio.constants.Constants;

final class UpdateHandler extends Handler
{
final SettingFragment fragment;
	
UpdateHandler(SettingFragment settingfragment)
{
    super();
    fragment = settingfragment;
}

public final void handleMessage(Message message)
{
    // Because dismissal happens before the switch, the progress dialog from AppItemClickListener
    // closes whatever the result.
    if(fragment.progressDialog != null)
        fragment.progressDialog.dismiss();
    if(fragment.updateDialog != null)
        fragment.updateDialog.dismiss();
    
    switch(message.what)
    {
    case 3: // '\003'
        // The toasts are skipped once the fragment has no activity, but in case 2 the stored flag
        // and the badge are still updated.
        if(fragment.getActivity() != null)
        Toast.makeText(fragment.getActivity(), "\u8FD0\u8425\u5546\u7F51\u7EDC\u8FDE\u63A5\u4E0D\u7A33\u5B9A\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
        break;
    case 2: // '\002'
        fragment.dataStore.setConfigValue(Constants.newAppFlagKey, "0");
        fragment.updateBadge.setVisibility(View.GONE);
        if(fragment.getActivity() != null)
        Toast.makeText(fragment.getActivity(), "\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C\uFF01", Toast.LENGTH_SHORT).show();
        break;
    case 1: // '\001'
    	fragment.dataStore.setConfigValue(Constants.newAppFlagKey, "1");
        fragment.updateBadge.setVisibility(View.VISIBLE);
        if(fragment.getActivity() == null)
            break;
    	// latestVersion is split as major*100000 + release*1000 + build. For example, 207011 gives
    	// build 11, then 207 gives release 7 and major 2, shown as 2.7.11.
    	int verCode = Integer.parseInt(fragment.latestVersion);
	    int verCodeBuild = verCode%1000;
	    verCode = verCode/1000;
	    int verCodeRelease = verCode%100;
	    int verCodeMajor = verCode/100;
        fragment.updateDialog = (new android.app.AlertDialog.Builder(fragment.getActivity())).setTitle("\u68C0\u6D4B\u5230\u65B0\u7248\u672C").setMessage((new StringBuilder(String.valueOf(Constants.schoolName))).append("\u53EF\u4EE5\u66F4\u65B0\u5230").append((new StringBuilder(String.valueOf(verCodeMajor))).append(".").append(verCodeRelease).append(".").append(verCodeBuild).toString()).append("\u7248\uFF0C\u66F4\u65B0\u5185\u5BB9\uFF1A\n").append(fragment.updateFeature).toString()).setPositiveButton("\u4E0B\u8F7D\u65B0\u7248\u672C", fragment.updateDialogListener).setNegativeButton("\u4EE5\u540E\u518D\u8BF4", fragment.updateDialogListener).create();
        fragment.updateDialog.show();
        break;
	}
}
}
