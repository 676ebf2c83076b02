/*
 * Handles the "forward contact" choice from the long-press dialog. It builds an SMS text for the
 * result at activity.pendingCount and opens the SMS composer with no recipient. Rows with getRowId
 * 2 are looked up in contactDb by accountId and getType, and their four phone columns are
 * normalised and added under labels. Rows with getRowId 3 take the name from getAddress and the
 * number from getNote. If no number was added, a toast says the contact has no contact details and
 * no SMS is opened.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.model.ContactDetails;

final class ForwardContactListener implements android.content.DialogInterface.OnClickListener
{
	final SearchActivity activity;

	ForwardContactListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// pendingCount holds the position stored by ResultLongClickListener, so results must be
		// unchanged since the long press.
		ContactDetails details = (ContactDetails) activity.results.get(activity.pendingCount);
		String content = "";
		Cursor cursor;
		// Set only when some contact number goes into the message; a name alone leaves it false.
		boolean flag = false;
		
		if (details.getRowId() == 2)
		{
			int rowId = details.getType();
			cursor = activity.contactDb.getContact(activity.accountId, rowId);
			// Only the first matching row is used; with no row, content stays empty and flag stays
			// false.
			if (cursor.moveToNext())
			{
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String cellphone = cursor.getString(cursor.getColumnIndex("phone_1"));
				cellphone = TextCodec.shiftDecode(cellphone);
				String phone = cursor.getString(cursor.getColumnIndex("phone_2"));
				phone = TextCodec.shiftDecode(phone);
				String telephone = cursor.getString(cursor.getColumnIndex("phone_3"));
				telephone = TextCodec.shiftDecode(telephone);
				String shortnum = cursor.getString(cursor.getColumnIndex("phone_4"));
				shortnum = TextCodec.shiftDecode(shortnum);
				// Each non-empty number adds a newline plus its label. For example, a contact with
				// only phone_2 set to 123 gives the lines "姓名：name" and "电话：123".
				content = (new StringBuilder(content)).append("姓名：").append(name).toString();
				if (!PhoneStringUtils.isEmpty(cellphone))
				{
					flag = true;
					content = (new StringBuilder(content)).append("\n手机：").append(cellphone).toString();
				}
				if (!PhoneStringUtils.isEmpty(phone))
				{
					flag = true;
					content = (new StringBuilder(content)).append("\n电话：").append(phone).toString();
				}
				if (!PhoneStringUtils.isEmpty(telephone))
				{
					flag = true;
					content = (new StringBuilder(content)).append("\n固话：").append(telephone).toString();
				}
				if (!PhoneStringUtils.isEmpty(shortnum))
				{
					flag = true;
					content = (new StringBuilder(content)).append("\n短号：").append(shortnum).toString();
				}
			}
			cursor.close();
		} else
			if (details.getRowId() == 3)
		{
			// Type 3 rows always count as having contact details, even if getNote is empty.
			flag = true;
			content = (new StringBuilder(content)).append("姓名：").append(details.getAddress()).toString();
			content = (new StringBuilder(content)).append("\n电话：").append(details.getNote()).toString();
		}
		if (flag)
		{
			// The smsto: URI carries no address, so the user picks the recipient in the composer.
			Intent smsIntent = ContactUtils.createSmsIntent(Uri.parse("smsto:"), content);
			activity.startActivity(smsIntent);
		} else
			Toast.makeText(activity, "该联系人没有联系方式", Toast.LENGTH_LONG).show();
		return;
	}
}
