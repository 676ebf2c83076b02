/*
 * Worker-thread job that sends the correction to the server and reports the result to
 * CorrectPhoneHandler. It builds one message from the contact name, the typed text and the
 * original number, and URL-encodes it into a GET query with the user's token. The JSON field state
 * maps to code 2 or 3. Any exception, including a missing state field, also sends 3.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/** 提交号码纠错的后台任务 */
final class PhoneSubmitTask implements Runnable {
	final CorrectPhoneActivity activity;
	
	PhoneSubmitTask(CorrectPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	final public void run() {
		int len = activity.dbHelper.getLoginId();
		
		// 联系人名称+纠错内容+原号码
		String suggestionString = activity.contactName
				+ "的号码或其他信息：" + activity.suggestion 
				+ "（原号码： " + activity.contactPhone +"）";
		// Overwrites suggestion; SubmitClickListener reads the input again on every click, so the
		// text is never wrapped twice.
		activity.suggestion = suggestionString;
		
		// The config size goes out as uid and is also the key used to look up the token.
		String url = "https://www.server.example/apiV2/onUserSuggestion.php?" + 
				"uid=" + len + 
				"&token=" + activity.dbHelper.getAccountValue(len, "token") +
				"&eid=" + Constants.protocolVersion + 
				"&suggestion=" + URLEncoder.encode(activity.suggestion);
		
		Log.d(Constants.prefsName, "提交号码纠错：" + activity.suggestion);
	
		try {
			JSONObject json = HttpUtils.requestJson(activity, url);
			
			Boolean isSubmitSuccess = json.getBoolean("state");
			
			if (isSubmitSuccess) {
				activity.handler.sendEmptyMessage(2);
			} else {
				activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}
	
}
