/*
 * Click listener on the about screen that passes a fixed site address to HttpUtils.openUrl, using
 * AboutActivity as the context.
 */
package com.selnevio.xkt.activity.setting;

import android.view.View;

import com.selnevio.contact.util.HttpUtils;

final class AboutWebsiteListener implements View.OnClickListener {

	// member vars.
	final AboutActivity activity;

	// constructor.
	AboutWebsiteListener(final AboutActivity act) {
		this.activity = act;
	}

	// callback of onClick. implement of OnClickListener.
	public final void onClick(final View view) {
		HttpUtils.openUrl(activity, "http://www.partner-portal.example");
	}

}
