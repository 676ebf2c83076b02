/*
 * Background body of the change-password submit. It reads the three password fields and validates
 * them. Only when every rule passes does it send uid, the stored token, and the md5Salted old and
 * new passwords to the server. The result goes to ResetPwActivity.uiHandler as one of the codes
 * ResetPwHandler understands. On success it stores the new token and salted password before
 * posting the success code.
 */
package com.selnevio.xkt.activity.account.managepw;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.TextCodec;

final class ResetPwTask implements Runnable {
	final ResetPwActivity activity;
	
	ResetPwTask(ResetPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		// Becomes true only when the whole chain below falls through to the final else.
		boolean validOperation = false;
		
		String oldPassword = activity.oldPwEdit.getText().toString();
		String newPassword = activity.newPwEdit.getText().toString();
		String confirmPassword = activity.newPwAgainEdit.getText().toString();
		
		// The first failing rule wins and only its code is posted. Emptiness is checked in field
		// order, then equality, then the six-character minimum. Example: old "abc", new "abcdef",
		// confirm "abcdeg" posts 0x104, not 0x105, because the mismatch is checked before any
		// length.
		if (oldPassword == null || oldPassword.equals("")) {
			activity.uiHandler.sendEmptyMessage(0x101);	// 原密码为空
		} else if (newPassword == null || newPassword.equals("")) {
			activity.uiHandler.sendEmptyMessage(0x102);	// 新密码为空
		} else if (confirmPassword == null || confirmPassword.equals("")) {
			activity.uiHandler.sendEmptyMessage(0x103);	// 确认新密码为空
		} else if (!newPassword.equals(confirmPassword)) {
			activity.uiHandler.sendEmptyMessage(0x104);	// 两次新密码不相同
		} else if (oldPassword.length() < 6) {
			activity.uiHandler.sendEmptyMessage(0x105);	// 原密码无效
		} else if (newPassword.length() < 6) {
			activity.uiHandler.sendEmptyMessage(0x106);	// 新密码无效
		} else if (confirmPassword.length() < 6) {
			activity.uiHandler.sendEmptyMessage(0x107);	// 确认新密码无效
		} else {
			validOperation = true;
		}
		
		if (validOperation) {
			// The token comes from the account store for this uid; both passwords are sent as
			// md5Salted values.
			String url = "http://www.contacts-service.example/apiV2/onUserResetPw.php?" +
					"uid=" + URLEncoder.encode(activity.uid + "") + 									// 提交用户uid
					"&token=" + URLEncoder.encode(activity.accountStore.getAccountValue(activity.uid, "token")) +		// 提交用户令牌
					"&old_pw=" + TextCodec.md5Salted(oldPassword) + 									// 提交原密码
					"&new_pw=" + TextCodec.md5Salted(newPassword) +									// 提交修改密码
					"&eid=" + Constants.protocolVersion;

			try {
				JSONObject result = HttpUtils.requestJson(activity, url);

				if (result.has("error")) {
					// errorMessage is set before posting 0x109 so the handler can append it to the
					// failure text.
					activity.errorMessage = result.getString("error");
					activity.uiHandler.sendEmptyMessage(0x109);	// 修改失败
				} else {

					// A reply without a token key throws JSONException before anything is saved,
					// so the store is left unchanged and 0x108 is posted.
					activity.accountStore.setToken(
							activity.uid, result.getString("token"));
					// The saved password is the same salted form that was sent as new_pw.
					activity.accountStore.savePassword(
							activity.uid, TextCodec.md5Salted(newPassword));
					activity.uiHandler.sendEmptyMessage(0x110);	// 修改成功

				}

			} catch (Exception e) {
				// Every exception, JSON errors included, is reported to the user as a network
				// failure.
				activity.uiHandler.sendEmptyMessage(0x108);	// 网络连接失败
				e.printStackTrace();
			}
		}
	}
}
