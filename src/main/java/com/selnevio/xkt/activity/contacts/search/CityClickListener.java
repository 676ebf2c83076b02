/*
 * Passes a tapped city row's position to SearchForCityActivity.selectCity, where position 0 is the
 * "all" entry and later positions are database cities.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.view.View;
import android.widget.AdapterView;

final class CityClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final SearchForCityActivity activity;

	CityClickListener(SearchForCityActivity search)
	{
		activity = search;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		activity.selectCity(position);
	}
}
