/*
 * One click empties the phone verification code field and hides its clear button.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

// 清除
final class ClearCodeListener implements View.OnClickListener {
		ClearCodeListener(ValidByPhoneActivity activity) {
			this.activity = activity;
		}
		
		final ValidByPhoneActivity activity;

		@Override
		public final void onClick(View v) {
			this.activity.codeText.setText("");
			// The button is hidden here directly, not left to the text watcher on the field.
			this.activity.clearButton.setVisibility(View.GONE);
		}
}
