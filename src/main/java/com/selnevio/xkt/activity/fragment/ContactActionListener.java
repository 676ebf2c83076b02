/*
 * Handles a choice in a contact's action dialog: item 0 starts a call intent to a tel: URI built
 * from the contact's getNickname value, item 1 opens an SMS to the same value, and item 2 sends
 * the fragment's name and phone as SMS text. The contact comes from MainActivity.tagList at the
 * fragment's position. When that entry's row id is 1, the call or SMS is started for a result, so
 * ContactListFragment.onActivityResult can offer to save the contact afterwards.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.ContactDetails;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

final class ContactActionListener implements DialogInterface.OnClickListener {

	final ContactListFragment fragment;
	
	ContactActionListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		ContactDetails contactDetails = (ContactDetails) MainActivity.tagList.get(fragment.position);
		// A phone value containing "@" is treated as having no usable number, so only a toast is
		// shown and nothing is recorded or started.
		if (fragment.phone.contains("@")) {
			Toast.makeText(fragment.getActivity(), "对不起，该联系人没有有效的电话号码", Toast.LENGTH_SHORT).show();
		} else {
			int rowId = contactDetails.getRowId();

			if (which == 0 || which == 1) {
				// Only calls and SMS count as a visit, not item 2; the timestamp is in whole
				// seconds, e.g. 5500 ms becomes 5.
				MainActivity.db.addRecentVisit(MainActivity.loginUid, contactDetails.getType(),
						contactDetails.getCount(), rowId, System.currentTimeMillis() / 1000L);
			}
			MainActivity.db.setConfigValue("selected_phone", fragment.phone);
			MainActivity.db.setConfigValue("selected_name", fragment.name);

			Intent intent;
			switch (which) {

			case 0:
				MobclickAgent.onEvent(fragment.getActivity(), "event_phone");
				fragment.getActivity();
				intent = ContactUtils.createCallIntent(Uri.parse("tel:" + contactDetails.getNickname()));
				// Request codes 1 and 2 are the only ones onActivityResult acts on.
				if (rowId == 1) {
					fragment.startActivityForResult(intent, 1);
				} else {
					fragment.startActivity(intent);
				}
				break;
			case 1:
				fragment.getActivity();
				intent = ContactUtils.createSmsIntent(Uri.parse("smsto:" + contactDetails.getNickname()), "");
				if (rowId == 1) {
					fragment.startActivityForResult(intent, 2);
				} else {
					fragment.startActivity(intent);
				}
				break;
			case 2:
				String s = "姓名：" + fragment.name + "\n电话：" + fragment.phone;
				fragment.getActivity();
				intent = ContactUtils.createSmsIntent(Uri.parse("smsto:"), s);
				fragment.startActivity(intent);
				break;
			}
		}
	}

}
