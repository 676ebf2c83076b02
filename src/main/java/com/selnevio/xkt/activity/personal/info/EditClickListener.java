/*
 * Opens PersonalEditActivity for the record currently shown, passing its mode under the
 * 'selectedGid' extra; it reads the static personalInfo, so onResume must have built a record
 * first.
 */
package com.selnevio.xkt.activity.personal.info;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.personal.edit.PersonalEditActivity;

final class EditClickListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	EditClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalEditActivity.class).putExtra("selectedGid", PersonalInfoActivity.personalInfo.getMode()));
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		
	}
}
