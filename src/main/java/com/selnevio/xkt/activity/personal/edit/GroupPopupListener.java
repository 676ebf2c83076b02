/*
 * Opens a drop-down list of groups beneath the activity's group name button. The list is built
 * from groupItems through a new MainOptionsAdapter, and item taps go to PickerItemClickListener.
 * The new adapter and popup are stored in the activity's groupAdapter and popupWindow fields,
 * replacing earlier ones.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnevio.adapter.MainOptionsAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.xkt.activity.R;

final class GroupPopupListener
  implements View.OnClickListener
{
  final PersonalEditActivity activity;

  GroupPopupListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // No popup opens when groupItems is null or holds a single entry, so there is nothing to
    // choose between.
    if ((this.activity.groupItems == null) || (this.activity.groupItems.size() == 1))
      return;
    ContactUtils.hideKeyboard(view);
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, and the layout is
    // inflated with no parent.
    View popupView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.popup_personalinfo_selectgroup, null);
    ListView groupListView = (ListView)popupView.findViewById(R.id.personalinfo_selectgrouplist);
    groupListView.setOnItemClickListener(new PickerItemClickListener(this.activity));
    this.activity.groupAdapter = new MainOptionsAdapter(this.activity, this.activity.groupItems);
    groupListView.setAdapter(this.activity.groupAdapter);
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its list. A focusable,
    // outside-touchable popup with a background drawable is dismissed by a tap outside it.
    this.activity.popupWindow = new PopupWindow(popupView, -2, -2);
    this.activity.popupWindow.setFocusable(true);
    this.activity.popupWindow.setOutsideTouchable(true);
    this.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    this.activity.popupWindow.showAsDropDown(this.activity.groupNameButton);
  }
}
