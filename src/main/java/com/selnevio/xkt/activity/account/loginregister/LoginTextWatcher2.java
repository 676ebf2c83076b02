/*
 * Reacts to each username edit. If the activity is flagged as needing verification, it hides the
 * error area, resets the confirm button to the green login label and calls clearNeedsVerification.
 * It then shows the clear button only while the field has text.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.xkt.activity.R;

// 监听用户名变化
final class LoginTextWatcher2 implements TextWatcher {
		LoginTextWatcher2(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void afterTextChanged(Editable s) {}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// Toggle buttons
			if (this.activity.needsVerification) {
				// 输入用户名的时候，错误区域隐藏
				this.activity.errorLayout.setVisibility(View.GONE);
				// 确定登录按钮重置为登录
				this.activity.confirmButton.setText(this.activity.loginLabel);
				this.activity.confirmButton.setBackgroundResource(R.drawable.selector_btn_green);
				LoginActivity.clearNeedsVerification(this.activity);
			}
			
			// Deleting the last character leaves an empty string, which hides the clear button.
			if (!s.toString().equals(""))
				this.activity.usernameClearButton.setVisibility(View.VISIBLE);
			else
				this.activity.usernameClearButton.setVisibility(View.GONE);
	     }
}
