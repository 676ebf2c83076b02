/*
 * Opens a dialog with three password recovery choices, by phone, by email or cancel, and passes
 * the picked index to FindPwTypeListener.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.AlertDialog;
import android.view.View;

// 选择找回密码类型
final class FindPwDialogListener implements View.OnClickListener {
		FindPwDialogListener(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void onClick(View v) {
		    AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
		    alert.setTitle("请选择找回密码的方式");
		    // The item order matters: FindPwTypeListener maps index 0 to phone and 1 to email,
		    // while index 2 (cancel) matches no case.
		    alert.setItems(new String[] { "通过手机找回", "通过邮箱找回", "取消" }, new FindPwTypeListener(this.activity));
			AlertDialog dialog = alert.create();
			dialog.show();
		}
}
