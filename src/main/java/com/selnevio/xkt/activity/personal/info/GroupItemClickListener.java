/*
 * Handles a pick in the group popup: it marks the row in the adapter, closes the popup, replaces
 * the static record and redraws it through loadPersonalInfo.
 */
package com.selnevio.xkt.activity.personal.info;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactRecord;
import com.selnevio.model.Option;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonalInfoActivity activity;
	
	GroupItemClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id){
		activity.groupAdapter.selectItem(position);
		activity.groupPopup.dismiss();
		// Code -1 is the 'all' entry from loadGroups and loads mode 0; any other code is a gid
		// used directly, with the button showing that entry's text.
		if(((Option)activity.groupItems.get(position)).getCode() == -1){
			PersonalInfoActivity.groupNameButton.setText("我的资料");
			PersonalInfoActivity.personalInfo = new ContactRecord(activity.database, activity.currentGroupId, 0);
		}else{
			PersonalInfoActivity.groupNameButton.setText(((Option)activity.groupItems.get(position)).getText());
			PersonalInfoActivity.personalInfo = new ContactRecord(activity.database, activity.currentGroupId, ((Option)activity.groupItems.get(position)).getCode());
		}
		activity.loadPersonalInfo();
	}
}
