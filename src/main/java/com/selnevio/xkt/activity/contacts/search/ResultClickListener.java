/*
 * Opens the tapped search result, found by its position in activity.results, so the list order
 * must match that list. Rows whose getRowId is 2 go to SearchActivity.openContactDetail with getType and
 * getCount. Every other row starts DetailPublicActivity with getType as pgfid and getCount as
 * pgid.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactDetails;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.detail.DetailPublicActivity;

final class ResultClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final SearchActivity activity;

	ResultClickListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ContactDetails details = (ContactDetails) activity.results.get(position);
		if (details.getRowId() ==2)
		{
			SearchActivity.openContactDetail(activity, details.getType(), details.getCount());
		} else
		{
			Intent intent = new Intent(activity, DetailPublicActivity.class);
			intent.putExtra("pgfid", details.getType());
			intent.putExtra("pgid", details.getCount());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		}
	}
}
