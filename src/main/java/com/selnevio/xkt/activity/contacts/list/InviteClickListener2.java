package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.model.LabeledValue;

/**
 * Click handler that opens the SMS app addressed to every selected phone, prefilled with the
 * activity's message.
 */
final class InviteClickListener2 implements View.OnClickListener
{
	final FindLostPeopleInviteActivity activity;

	InviteClickListener2(FindLostPeopleInviteActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		if (this.activity.selection != null)
		{
			// A selection with nothing chosen shows a toast and sends nothing.
			if (this.activity.selection.countSelected() <= 0)
			{
				Toast.makeText(this.activity, "请选择要邀请的联系人", 1).show();
			}
			else
			{
				Uri uri = Uri.parse("smsto:"
						+ PhoneStringUtils
								.joinWithSemicolon(this.activity.selection.getSelectedPhones()));
				Intent intent = ContactUtils.createSmsIntent(uri, this.activity.message);
				this.activity.startActivity(intent);
				// The shared selection is replaced only after the SMS intent has been started.
				FindLostPeopleActivity.selectedContacts = new ArrayList<LabeledValue>();
			}
		}
		// This runs even when nothing was sent; the logged value is the count of selected phones.
		this.activity.logger.log(this.activity.pageName, 54, this.activity.pageId, new StringBuilder(String.valueOf(this.activity.selection.getSelectedPhones().size())).toString(), System
				.currentTimeMillis()
				/ 1000L);
	}
}
