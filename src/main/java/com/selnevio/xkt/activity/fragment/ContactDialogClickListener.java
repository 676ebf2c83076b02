/*
 * Responds to a dialog selection by saving PeopleListFragmentSupport.currentContact's three phones
 * and email through ContactUtils. The data goes either into a new contact or onto an existing
 * entry of PeopleListFragmentSupport.contacts.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.DialogInterface;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.SignupList;

final class ContactDialogClickListener implements
	android.content.DialogInterface.OnClickListener
{
final ContactListFragment fragment;
	
ContactDialogClickListener(ContactListFragment contactlistfragment)
{
    super();
    fragment = contactlistfragment;
}

@Override
public final void onClick(DialogInterface dialoginterface, int i)
{
    int j = PeopleListFragmentSupport.contacts.size();
    // An index equal to contacts.size() inserts a new contact, a smaller index edits that entry,
    // and a larger one does nothing. For example, with 3 contacts, i=3 inserts and i=1 edits the
    // second entry.
    if(i == j)
        //插入新用户
        ContactUtils.insertContact(fragment.getActivity(), PeopleListFragmentSupport.currentContact.name, PeopleListFragmentSupport.currentContact.getPhone1(), PeopleListFragmentSupport.currentContact.getPhone2(), PeopleListFragmentSupport.currentContact.getPhone3(), PeopleListFragmentSupport.currentContact.email,"查好友");
    else
        //编辑用户
    if(i < j)
    {
        SignupList mypeople = (SignupList)PeopleListFragmentSupport.contacts.get(i);
        String s = ((SignupList)PeopleListFragmentSupport.contacts.get(i)).getName();
        ContactUtils.editContact(fragment.getActivity(), s, mypeople, PeopleListFragmentSupport.currentContact.getPhone1(), PeopleListFragmentSupport.currentContact.getPhone2(), PeopleListFragmentSupport.currentContact.getPhone3(), PeopleListFragmentSupport.currentContact.email,"查好友");
    }
}
}
