/*
 * Handles a pick in the group popup. It marks the row selected, closes the popup and shows the
 * group's name. It then switches groupId to that group's code and loads the account's own profile
 * for that group from the database into the edit screen.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.Option;

final class PickerItemClickListener implements AdapterView.OnItemClickListener {

	final PersonalEditActivity activity;
	
	PickerItemClickListener(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.groupAdapter.selectItem(position);
		activity.popupWindow.dismiss();

		if (activity.groupNameButton != null) {
			// The name button is optional, so it is only updated when it exists.
			activity.groupNameButton.setText(((Option) activity.groupItems.get(position)).getText());
		}
		activity.groupId = ((Option) activity.groupItems.get(position)).getCode();
		Cursor cursor = activity.contactDb.queryGroupContacts(activity.accountId, activity.groupId, activity.accountId);

		// 先注册后刷新
		PersonalEditActivity.enableManualInput(activity);
		PersonalEditActivity.loadProfile(activity, cursor);
		// Closed only after loadProfile has finished reading it.
		cursor.close();
	}
}
