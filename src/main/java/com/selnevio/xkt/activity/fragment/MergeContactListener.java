/*
 * Answers the save dialog when same-name entries already exist by listing them, so the user can
 * pick one to merge into or choose to create a new contact.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selnevio.model.SignupList;

import java.util.ArrayList;
import java.util.List;

final class MergeContactListener implements DialogInterface.OnClickListener {

	final ContactListFragment fragment;

	MergeContactListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("本地已有【" + PeopleListFragmentSupport.currentContact.name + "】，点击合并");
		int size = PeopleListFragmentSupport.contacts.size();
		List list = new ArrayList();
		for (int i = 0; i < size; i++) {
			SignupList signupList = (SignupList) PeopleListFragmentSupport.contacts.get(i);
			list.add(signupList.getMobile() + ": " + signupList.getRemark());
		}
		// The extra item sits at index size, after one "mobile: remark" line per entry of
		// contacts, so each index below size refers to contacts.get(index).
		list.add("创建新的联系人");
		String[] contactNames = (String[]) list.toArray(new String[size]);
		builder.setItems(contactNames, new ContactDialogClickListener(fragment));
		builder.create().show();
	}

}
