/*
 * Disables the resend link as soon as it is built, counts down 60 seconds in 1-second ticks while
 * showing the seconds left, and re-enables the link with its plain label at the end.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.os.CountDownTimer;

final class ResendTimer extends CountDownTimer {
	public ResendTimer(ValidByPhoneActivity activity) {
		super(60000, 1000);
		this.activity = activity;
		this.activity.resendView.setEnabled(false);
        this.activity.resendView.setClickable(false);
	}
	
	final ValidByPhoneActivity activity;

	@Override
	public final void onFinish() {
		activity.resendView.setEnabled(true);
        activity.resendView.setClickable(true);
        activity.resendView.setText("重新发送");
	}

	/**
	 * Integer division floors the value, so 59,400 ms remaining shows as 59s.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
		// 剩余时间
		activity.resendView.setText("重新发送 " + millisUntilFinished / 1000 + "s");
	}
}
