/*
 * Click handler for FindLostPeopleInviteActivity's invite button: with at least one contact
 * selected it opens an SMS composer addressed to the selected numbers and prefilled with
 * inviteText, then replaces the shared FindLostPeopleActivity.contacts list with an empty one.
 * With nothing selected it shows a toast asking the user to choose contacts.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.model.LabeledValue;

final class InviteClickListener2 implements View.OnClickListener
{
	final FindLostPeopleInviteActivity activity;

	InviteClickListener2(FindLostPeopleInviteActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		if (this.activity.adapter != null)
		{
			if (this.activity.adapter.getSelectedCount() <= 0)
			{
				Toast.makeText(this.activity, "请选择要邀请的联系人", Toast.LENGTH_LONG).show();
			}
			else
			{
				// The smsto: URI joins the selected numbers with semicolons, so a single message
				// goes to several recipients.
				Uri uri = Uri.parse("smsto:"
						+ PhoneStringUtils
								.joinWithSemicolon(this.activity.adapter.getSelected()));
				Intent intent = ContactUtils.createSmsIntent(uri, this.activity.inviteText);
				this.activity.startActivity(intent);
				FindLostPeopleActivity.contacts = new ArrayList<LabeledValue>();
			}
		}
		// The selection count is stored as text, and the timestamp is in whole seconds
		// (milliseconds divided by 1000).
		this.activity.store.insertRecord(this.activity.count, 54, this.activity.groupId, new StringBuilder(String.valueOf(this.activity.adapter.getSelected().size())).toString(), System
				.currentTimeMillis()
				/ 1000L);
	}
}
