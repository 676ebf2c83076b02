/*
 * Opens a detail screen when a child row of the expandable contact list is tapped. The tapped
 * Record is read from MainActivity's shared static adapter at the group and child indices.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.Record;
import com.selnevio.model.TransitionAnim;
import com.selnevio.xkt.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class ContactChildClickListener implements
	android.widget.ExpandableListView.OnChildClickListener
{
final ContactListFragment fragment;
	
ContactChildClickListener(ContactListFragment contactlistfragment)
{
    super();
    fragment = contactlistfragment;
}

@Override
public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
{
    TransitionAnim.applyAnim();
    Record record = (Record)MainActivity.expandAdapter.getChild(i, j);
    int k = record.getWidth();
    // getWidth() picks the target. A value of 2 calls ContactUtils.openContactDetail with
    // getHeight() and getDuration(). A value of 3 starts DetailPublicActivity with those values as
    // the "pgfid" and "pgid" extras. Any other value opens nothing.
    if(k == 2)
    {
        ContactUtils.openContactDetail(fragment.getActivity(), MainActivity.loginUid, record.getHeight(), record.getDuration(), MainActivity.db, false, null, 1);
    } else
    if(k == 3)
    {
        Intent intent = new Intent(fragment.getActivity(), DetailPublicActivity.class);
        intent.putExtra("pgfid", record.getHeight());
        intent.putExtra("pgid", record.getDuration());
        fragment.startActivity(intent);
    }
    // Returning false tells the list the click was not consumed.
    return false;
}
}
