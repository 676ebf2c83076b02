/*
 * Reacts to a tap on the guide overlay by hiding it and recording in the database that the tip was
 * cleared for the login user and the selected group. It then starts FindLostPeopleActivity with
 * that group id. All state comes from static MainActivity fields, and the handler only supplies
 * the launching activity.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.view.View;

import com.selnevio.model.TransitionAnim;

final class FindLostPeopleOpenListener implements View.OnClickListener {
    
    final MainMessageHandler handler;
    
    FindLostPeopleOpenListener(MainMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // 消除引导tip
        MainActivity.rootLayout
                .setVisibility(View.GONE);
        // 在db中记录该组消除了提示
        MainActivity.db.clearFirstOpen(
                MainActivity.loginUid, 
                MainActivity.groupSelection.getSelectedGroupId());
        // 启动寻找遗失信息模块
        Intent intent = new Intent(
                handler.activity,
                FindLostPeopleActivity.class);
        intent.putExtra("gid",
                MainActivity.groupSelection.getSelectedGroupId());
        handler.activity.startActivity(intent);
        TransitionAnim.applyAnim();
        // Logs a record with code 51, the group id, the value "1" and the current time in whole
        // seconds, which is milliseconds divided by 1000.
        MainActivity.db.insertRecord(
                MainActivity.loginUid, 
                51, 
                MainActivity.groupSelection.getSelectedGroupId(), 
                String.valueOf(1), 
                System.currentTimeMillis()/1000);
    }

}
