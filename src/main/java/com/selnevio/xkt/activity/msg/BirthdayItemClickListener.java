/*
 * Opens the contact detail screen for a tapped row of the birthday list, then plays a
 * slide-in-from-right transition.
 */
package com.selnevio.xkt.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.RecordInfo;
import com.selnevio.xkt.activity.R;

final class BirthdayItemClickListener
  implements AdapterView.OnItemClickListener
{
  BirthdayItemClickListener(BirthdayMsgListActivity listActivity)
  {
    activity = listActivity;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The position indexes birthdayItems directly, so that list must hold the rows in the order
    // the list view shows them.
    RecordInfo record = (RecordInfo)this.activity.birthdayItems.get(position);
    ContactUtils.openContactDetail(this.activity, this.activity.userId, record.getCode(), record.getPosition(), this.activity.database, false, null, 1);
    this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
  }

	final BirthdayMsgListActivity activity;
}
