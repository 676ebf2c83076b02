/*
 * Dialog button listener that reaches FeedbackActivity through the handler's activity field and
 * calls returnToMain; it acts the same whichever button was pressed.
 */
package com.selnevio.xkt.activity.setting;

import android.content.DialogInterface;

final class FeedbackDialogListener implements DialogInterface.OnClickListener {

	// member vars.
	final FeedbackResultHandler handler;

	// constructor.
	FeedbackDialogListener(final FeedbackResultHandler hdlr) {
		this.handler = hdlr;
	}

	// callback of onClick. implement of DialogInterface.OnClickListener.
	public final void onClick(final DialogInterface dialog, final int what) {
		handler.activity.returnToMain();
	}

}
