/*
 * Shows a three-option action menu when a contact row is long-pressed. Before the menu appears,
 * the row's position, name and getEmail() value are recorded on the fragment so that
 * ContactActionListener can act on them.
 */
package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.ContactDetails;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class ContactLongClickListener implements
	android.widget.AdapterView.OnItemLongClickListener
{
	final ContactListFragment fragment;
	
	ContactLongClickListener(ContactListFragment contactlistfragment)
	{
	    super();
	    fragment = contactlistfragment;
	}
	
	//联系人列表项长按后触发菜单
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
	{
		// These fields are set before the dialog shows, since ContactActionListener receives only
		// the fragment and must read the chosen row from it.
		fragment.position = i;
	    ContactDetails contactdetails = (ContactDetails)MainActivity.tagList.get(i);
	    
	    fragment.name = contactdetails.getName();
	    fragment.phone = contactdetails.getEmail();
	    
	    //AlertDialog初始化
	    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
	    //菜单标题
	    builder.setTitle("\u8BF7\u9009\u62E9\u60A8\u8981\u505A\u7684\u4E8B\u60C5");
	    //菜单选项
	    String s[] = {
	        "\u6253\u7535\u8BDD", "\u53D1\u77ED\u4FE1", "\u8F6C\u53D1"
	    };
	    builder.setItems(s, new ContactActionListener(fragment));
	    
	    AlertDialog alertdialog = builder.create();
	    alertdialog.show();
	    // Returning true consumes the long press, so no normal item click follows it.
	    return true;
	}
}
