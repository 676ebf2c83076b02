/*
 * Handles the shake-finished message (what == 1): it starts the shake animation, waits 500 ms,
 * plays the end sound and logs the found entries. It then clears the activity's shake thread and
 * either opens the result screen with the found list or shows the no-result view. It reads and
 * writes fields of the FindLostPeopleActivity given to the constructor, as well as that class's
 * static shake view.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.PhoneSelection;
import com.selnevio.xkt.activity.R;

import java.io.Serializable;
import java.util.List;

/**
 * 摇一摇结果处理器
 *
 */
final class FindLostPeopleHandler extends Handler {

	/**
	 * Activity whose foundNumbers, groupId and views are read and changed on each message.
	 */
	final FindLostPeopleActivity activity;
	
	FindLostPeopleHandler(FindLostPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only code 1 is handled; any other code passes through the switch with no effect.
		switch(msg.what) {
		// 摇一摇完成消息
		case 1:
			FindLostPeopleActivity.shakeAnimView.startAnimation(new ContactAnimation(this));
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 播放摇光声音
			ContactUtils.playSound(this.activity, R.raw.sound_shake_over);

			List testList = this.activity.foundNumbers;
			if (testList != null) {
				int size = testList.size();
				if (size > 0) {
					// Appends title, label, groups and extras for each entry into one log string,
					// with no separator between entries.
					String testValue = "";
					for(int i=0; i<size; i++) {
						PhoneSelection selection = (PhoneSelection) testList.get(i);
						testValue += selection.getTitle();
						testValue += ", " + selection.getLabel();
						testValue += ": " + selection.getGroups();
						testValue += ". cloud:" + selection.getExtras();
					}
					Log.d(Constants.testPrefsName, "FindLostPeopleActivity - testList 列表内容(" + size + ")：" + testValue);
				} else {
					Log.d(Constants.testPrefsName, "FindLostPeopleActivity - testList 内容为空.");
				}
			}
			
			// 查找是否有结果
			FindLostPeopleActivity.clearShakeThread(activity);
			
			// 显示结果
			if (activity.foundNumbers != null && activity.foundNumbers.size() != 0) {
				// The list goes out as a Serializable under resultList, with gid;
				// FindLostPeopleResultActivity.onCreate reads both back.
				Intent intent = new Intent(this.activity, FindLostPeopleResultActivity.class);
				intent.putExtra("resultList", (Serializable) activity.foundNumbers);
				intent.putExtra("gid", activity.groupId);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
						
				// Restores the hint and views so the shake screen is ready when the user comes
				// back.
				activity.hintView.setText("摇晃一下\n帮助组织寻找失去联系的人");
				activity.shakeLightView.setVisibility(View.VISIBLE);
				activity.shakeNoResultView.setVisibility(View.GONE);
				
			} else {
				// No result: shows the no-result view and hides the shared animation view.
				activity.shakeNoResultView.setVisibility(View.VISIBLE);
				FindLostPeopleActivity.shakeAnimView.setVisibility(View.GONE);
				activity.hintView.setText("没有摇到结果\n试试换个组织");
			}
			break;
		}
	}
}
