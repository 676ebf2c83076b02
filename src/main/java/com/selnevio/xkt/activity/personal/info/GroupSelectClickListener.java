/*
 * Opens the group picker below the action bar's group button: the popup's list is backed by the
 * activity's groupItems through a new MainOptionsAdapter, stored on the activity together with the
 * popup so GroupItemClickListener can mark the selection and dismiss it.
 */
package com.selnevio.xkt.activity.personal.info;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnevio.adapter.MainOptionsAdapter;
import com.selnevio.xkt.activity.R;

final class GroupSelectClickListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	GroupSelectClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// groupItems is filled by loadGroups during onResume; before that, or when empty, a tap
		// does nothing.
		if(activity.groupItems == null || activity.groupItems.size() <= 0){
			return;
		}
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		View popupView = layoutInflater.inflate(R.layout.popup_personalinfo_selectgroup, null);
		ListView list = (ListView) popupView.findViewById(R.id.personalinfo_selectgrouplist);
		list.setOnItemClickListener(new GroupItemClickListener(activity));
		activity.groupAdapter = new MainOptionsAdapter(activity, activity.groupItems);
		list.setAdapter(activity.groupAdapter);
		activity.groupPopup =  new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		activity.groupPopup.setFocusable(true);
		activity.groupPopup.setOutsideTouchable(true);
		// Setting a background drawable lets this focusable, outside-touchable popup close when
		// the user taps outside it.
		activity.groupPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.groupPopup.showAsDropDown(PersonalInfoActivity.groupNameButton);
	}
}
