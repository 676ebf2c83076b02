/*
 * Opens SearchForProvinceActivity over SearchActivity with a slide-from-right transition;
 * SearchActivity is not finished and stays beneath the pickers.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.Intent;

import com.selnevio.xkt.activity.R;

final class OpenProvinceTask implements Runnable
{
	final SearchActivity activity;

	OpenProvinceTask(SearchActivity search)
	{
		activity = search;
	}

	public final void run()
	{
		Intent intent = new Intent(activity, SearchForProvinceActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
