/*
 * Handles a tap in the province list. The tapped province's id always goes on as pid, and the
 * province screen is finished.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.xkt.activity.R;

import java.util.Map;

final class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonalEditForProvinceActivity activity;
	
	ProvinceItemClickListener(PersonalEditForProvinceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String pname = (String)((Map)activity.provinces.get(position)).get("pname");
		final Intent intent = new Intent();
		intent.putExtra("pid", Integer.parseInt((String)((Map)activity.provinces.get(position)).get("pid")));
		
		// The province named 其他 (other) has no city step. It returns straight to
		// PersonalEditActivity with cid 0 and an empty city; any other province opens the city
		// list with its name as pname.
		if (pname.equals("其他")) {
			intent.setClass(activity, PersonalEditActivity.class);
			intent.putExtra("province", pname);
			intent.putExtra("cid", 0);
			intent.putExtra("city", "");
		} else {
			intent.setClass(activity, PersonalEditForCityActivity.class);
			intent.putExtra("pname", pname);
		}
		
		activity.startActivity(intent);
		activity.finish();
		// Called after finish() so the next screen slides in from the right.
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
