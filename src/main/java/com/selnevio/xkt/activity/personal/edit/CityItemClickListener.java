/*
 * Handles a tap in the city list. It takes the tapped row's id and name from the activity's cities
 * list and passes them, with the province id and name, to a new PersonalEditActivity. It then
 * closes the city screen.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.xkt.activity.R;

import java.util.Map;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonalEditForCityActivity activity;
	
	CityItemClickListener(PersonalEditForCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final Intent intent = new Intent(activity, PersonalEditActivity.class);
		intent.putExtra("pid", activity.provinceId);
		// The id was stored as a string when the list was built, so it is parsed back to an int
		// here.
		intent.putExtra("cid", Integer.parseInt((String)((Map)activity.cities.get(position)).get("id")));
		intent.putExtra("province", activity.provinceName);
		intent.putExtra("city", (String)((Map)activity.cities.get(position)).get("city"));
		activity.startActivity(intent);
		activity.finish();
		// Called after finish() so this switch slides in from the left.
		activity.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
}
