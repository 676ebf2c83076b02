/*
 * Handles taps on the settings screen's three-row app list. Row 0 shows a blocking progress dialog
 * and starts the fragment's update-check task on a new thread. Row 1 builds an invitation SMS that
 * names a contact of the logged-in user. Row 2 opens the about screen.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.setting.AboutActivity;

final class AppItemClickListener implements
	android.widget.AdapterView.OnItemClickListener
{
final SettingFragment fragment;
	
AppItemClickListener(SettingFragment settingfragment)
{
    super();
    fragment = settingfragment;
}

public final void onItemClick(AdapterView adapterview, View view, int i, long l)
{
    switch(i)
    {
    case 0:
        // The dialog is assigned before the thread starts, because UpdateHandler dismisses
        // fragment.progressDialog when the check's result message arrives.
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "\u8BF7\u7A0D\u7B49", "\u6B63\u5728\u68C0\u67E5\u65B0\u7248\u672C\uFF0C\u8BF7\u7A0D\u7B49...", true);
        (new Thread(fragment.updateTask)).start();
        break;
    case 1:
    	String name = "";
    	
    	Cursor cursor = fragment.dataStore.getContactsOfUser(fragment.dataStore.getLoginId());
        // Only the first row's name is kept, because once name is set the empty test fails for the
        // remaining rows. With no rows, the message is sent without a name.
        for(Cursor cursor1 =cursor;cursor1.moveToNext();)
        	if(name.equals(""))
        		name = cursor1.getString(cursor1.getColumnIndex("name"));
        cursor.close();
    	   	
    	Uri uri = Uri.parse("smsto:");
    	fragment.getActivity();
    	String smsBody = "您的好友"+name+"邀请您安装新课堂同学录客户端，下载地址： http://download.contacts-app.example/";
    	Intent intent = ContactUtils.createSmsIntent(uri, smsBody);
        TransitionAnim.applyAnim();
        fragment.startActivity(intent);
        break;
    case 2:
    	Intent intent2 = new Intent(fragment.getActivity(), AboutActivity.class);
    	fragment.startActivity(intent2);
        TransitionAnim.applyAnim();
        break;
    }
}
}
