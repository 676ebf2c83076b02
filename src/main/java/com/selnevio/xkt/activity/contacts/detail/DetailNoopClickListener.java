/*
 * Click listener for DetailActivity views whose taps should do nothing; the stored activity is
 * never used.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.view.View;

/** 不做任何处理的点击监听 */
final class DetailNoopClickListener implements View.OnClickListener {

	final DetailActivity activity;

	DetailNoopClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
	
}
