/*
 * Opens the city picker for the tapped province, passing its pid parsed back from the stored
 * string along with its pname. The province screen is finished, so Back from the city screen does
 * not return here; the city screen then sends the pair on to SearchActivity. The position indexes
 * activity.provinces directly, which matches the adapter built from the same list.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.xkt.activity.R;

import java.util.Map;

final class ProvinceClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final SearchForProvinceActivity activity;

	ProvinceClickListener(SearchForProvinceActivity search)
	{
		activity = search;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, SearchForCityActivity.class);
		intent.putExtra("pid", Integer.parseInt((String) ((Map) activity.provinces.get(position)).get("pid")));
		intent.putExtra("pname", (String) ((Map) activity.provinces.get(position)).get("pname"));
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
