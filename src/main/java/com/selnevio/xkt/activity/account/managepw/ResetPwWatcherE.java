/*
 * Shows oldPwClear while the field holds text and hides it when empty, checked on every
 * onTextChanged, including text set in code; the other two callbacks do nothing.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 原密码输入变化的Listener，控制清除按钮的显示
 */
final class ResetPwWatcherE implements TextWatcher {
	final ResetPwActivity activity;

	ResetPwWatcherE(ResetPwActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!s.toString().equals("")) {
			activity.oldPwClear.setVisibility(View.VISIBLE);
		} else {
			activity.oldPwClear.setVisibility(View.GONE);
		}
	}

}
