/*
 * Turns the index picked in the recovery dialog into a FindPwActivity launch with a findpw_type
 * extra: 16897 for the first item and 16898 for the second.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.xkt.activity.account.managepw.FindPwActivity;

// 选择类型，邮箱或手机
final class FindPwTypeListener implements DialogInterface.OnClickListener {
		FindPwTypeListener(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void onClick(DialogInterface dialog, int which) {
		    // The dialog is dismissed for every choice, so the cancel item (index 2) just closes
		    // it and starts nothing.
		    dialog.dismiss();
		    Intent toFindPw = new Intent(this.activity, FindPwActivity.class);
			switch(which) {
			// 手机验证
			case 0:
				toFindPw.putExtra("findpw_type", 16897);
				this.activity.startActivity(toFindPw);
				break;
			case 1:
				toFindPw.putExtra("findpw_type", 16898);
				this.activity.startActivity(toFindPw);
				break;
			}
		}
}
