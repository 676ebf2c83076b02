/*
 * Shows the contact list and, when a call or SMS started from it returns, offers to copy the
 * contact into the device's address book. onActivityCreated finds the list views, stores them in
 * MainActivity's static fields and attaches the click listeners. onActivityResult reloads the
 * contact from MainActivity.db into PeopleListFragmentSupport.currentContact and fetches same-name
 * entries into PeopleListFragmentSupport.contacts. It then shows a save or merge dialog whose
 * listeners read those two statics.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.model.ActivityDetail;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.SignupList;
import com.selnevio.view.MyExpandListView;
import com.selnevio.view.QuickAlphabetBar;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

public final class ContactListFragment extends SherlockFragment {

	/**
	 * Index into MainActivity.tagList; ContactActionListener and onActivityResult both read the
	 * entry at this index, so it must still point at the contact the dialog was opened for.
	 */
	int position = 0;
	String name;
	/**
	 * ContactActionListener stores name and phone as config values, sends them as text in item 2,
	 * and shows only a toast when phone contains "@".
	 */
	String phone;
	public static ContactListFragment instance;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity.contactListView = ((ListView) getView().findViewById(R.id.peoplelist_list));
		MainActivity.contactListView.setOnItemClickListener(new ContactItemClickListener(this));
		MainActivity.contactListView.setOnItemLongClickListener(new ContactLongClickListener(this));

		MainActivity.alphabetBar = ((QuickAlphabetBar) getView().findViewById(
				R.id.peoplelist_alphabetbar));
		MainActivity.rootLayout = ((RelativeLayout) getView().findViewById(
				R.id.find_people_hint_layout));
		MainActivity.iconView = ((ImageView) getView().findViewById(
				R.id.find_people_hint_clear));

		MainActivity.expandListView = ((MyExpandListView) getView().findViewById(
				R.id.peoplelist_expandlist));
		MainActivity.expandListView.setGroupIndicator(getResources().getDrawable(
				R.drawable.selector_expandlist_indicator));
		// The header offset is 40 dp converted to pixels for this device's density.
		MainActivity.expandListView.setHeaderOffset(UiUtils.dpToPx(getActivity(), 40.0F));
		MainActivity.expandListView.setOnChildClickListener(new ContactChildClickListener(this));
		// If MainActivity already holds a contact adapter, the activity is asked to apply it to
		// the views just found.
		if (MainActivity.contactAdapter != null) {
			((MainActivity) getActivity()).applyContactAdapter();
		}
		instance = this;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 and 2, used by ContactActionListener for call and SMS, go on past
		// the switch; resultCode and data are never examined.
		switch (requestCode) {
		default:
			return;
		case 1:
		case 2:
		}
		ContactDetails contactDetails = MainActivity.tagList != null ? ((ContactDetails) MainActivity.tagList.get(position)) : null;
		// Continues only for a tagList entry whose row id is 1, the same case in which the
		// activity was started for a result.
		if (MainActivity.tagList != null && contactDetails.getRowId() == 1) {
			int type = contactDetails.getType();
			Cursor row = MainActivity.db.getContact(MainActivity.loginUid, type);
			boolean found;
			if (row.moveToNext()) {
				String name = row.getString(row.getColumnIndex("name"));
				String phone1 = TextCodec.shiftDecode(row.getString(row.getColumnIndex("phone_1")));
				String phone1Type = TextCodec.shiftDecode(row.getString(row.getColumnIndex("phone_2")));
				String phone2 = TextCodec.shiftDecode(row.getString(row.getColumnIndex("phone_3")));
				String phone2Type = TextCodec.shiftDecode(row.getString(row.getColumnIndex("phone_4")));
				String email = row.getString(row.getColumnIndex("email"));
				row.getInt(row.getColumnIndex("flag_admin"));

				PeopleListFragmentSupport.currentContact = new ActivityDetail(type, 0, 0, name, null, null, phone1, phone1Type, phone2, phone2Type,
						email, null, null, null, null, null, null, null, null, null, null, null, null,
						null, null, null, null, null, null, null, null, null, null, false, false, null);
				found = true;
			} else {
				found = false;
			}
			// The cursor is closed before the early return, so a missing row does not leave it
			// open.
			row.close();
			if (!found) {
				return;
			}
			PeopleListFragmentSupport.contacts = ContactUtils.queryContactsByName(getActivity(),
					PeopleListFragmentSupport.currentContact.name);
			int size = PeopleListFragmentSupport.contacts.size();
			// With no same-name entry the dialog offers SaveContactListener; otherwise the entries
			// are checked first and the merge dialog may be shown.
			if (size == 0) {
				new AlertDialog.Builder(getActivity()).setTitle("保存联系人")
						.setMessage("您是否要保存【" + PeopleListFragmentSupport.currentContact.name + "】到本地通讯录？")
						.setPositiveButton("保存", new SaveContactListener(this))
						.setNegativeButton("取消", null).setCancelable(true).show();
			} else {
				boolean temp = false;
				for (int i = 0; i < size; i++) {
					SignupList signupList = (SignupList) PeopleListFragmentSupport.contacts.get(i);
					// An entry matches when all three phone values pass isSignedName and the email
					// passes isPendingName; if any entry matches, no dialog is shown.
					if (signupList.isSignedName(PeopleListFragmentSupport.currentContact.getPhone1())
							&& signupList.isSignedName(PeopleListFragmentSupport.currentContact.getPhone2())
							&& signupList.isSignedName(PeopleListFragmentSupport.currentContact.getPhone3())
							&& signupList.isPendingName(PeopleListFragmentSupport.currentContact.email)) {
						temp = true;
					}
				}
				if (!temp) {
					new AlertDialog.Builder(getActivity()).setTitle("保存联系人")
							.setMessage("您是否要保存【" + PeopleListFragmentSupport.currentContact.name + "】到本地通讯录？")
							.setPositiveButton("保存", new MergeContactListener(this))
							.setNegativeButton("取消", null).setCancelable(true).show();
				}
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.peoplelist_app_fragment, container, false);
	}
}
