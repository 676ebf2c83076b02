package com.selnevio.xkt.activity.personal.edit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.xkt.activity.R;

/**
 * Routes the region menu choice: item 0 opens a dialog, items 1 and 2 open the province screen.
 */
final class ProvinceChoiceListener
  implements AdapterView.OnItemClickListener
{
  final PersonalEditActivity activity;

  ProvinceChoiceListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0:
      // Opens the activity-managed dialog with this id.
      this.activity.showDialog(32769);
      break;
    case 1:
    {
      // pickerMode must be set before the province screen starts, since that screen is opened with
      // no extras in the intent.
      this.activity.pickerMode = 2;
      // The name field is passed only as a view to hide the keyboard from before leaving.
      ContactUtils.hideKeyboard(this.activity.nameEdit);
      Intent intent = new Intent(this.activity, PersonalEditForProvinceActivity.class);
      this.activity.startActivity(intent);
      this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
      break;
    }
    case 2:
    {
      // Same path as item 1, but with a different pickerMode.
      this.activity.pickerMode = 1;
      ContactUtils.hideKeyboard(this.activity.nameEdit);
      Intent intent = new Intent(this.activity, PersonalEditForProvinceActivity.class);
      this.activity.startActivity(intent);
      this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
      break;
    }
    // Positions past 2 do nothing.
    default:
      break;
    }
  }
}
