package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.ContactDetails;
import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

/**
 * Opens a contact's detail screen when a row of the contact list is tapped; the row position
 * indexes MainActivity.tagList directly.
 */
final class ContactItemClickListener implements
	android.widget.AdapterView.OnItemClickListener
{
final ContactListFragment fragment;
	
ContactItemClickListener(ContactListFragment contactlistfragment)
{
    super();
    fragment = contactlistfragment;
}

@Override
public final void onItemClick(AdapterView adapterview, View view, int i, long l)
{
	// Position must stay in step with MainActivity.tagList, or the wrong contact opens or the get
	// throws.
	ContactDetails contactdetails = (ContactDetails)MainActivity.tagList.get(i);
    // Outside list mode 1, or for type 2, the regular detail screen opens; in mode 1 only type 3
    // goes to the public page, other types do nothing.
    if(MainActivity.groupSelection.getSelectedType() != 1 || contactdetails.getRowId() == 2)
    {
        ContactUtils.openContactDetail(fragment.getActivity(), MainActivity.loginUid, contactdetails.getType(), contactdetails.getCount(), MainActivity.db, false, null, 1);
        TransitionAnim.applyAnim();
    } else
    if(contactdetails.getRowId() == 3)
    {
        Intent intent = new Intent(fragment.getActivity(), DetailPublicActivity.class);
        intent.putExtra("pgfid", contactdetails.getType());
        intent.putExtra("pgid", contactdetails.getCount());
        fragment.startActivity(intent);
        TransitionAnim.applyAnim();
    }
}
}
