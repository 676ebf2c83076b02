/*
 * Records the chosen gender on the activity as "m" or "f" whenever the radio group's selection
 * changes. A checked id that matches neither button, such as -1 when the group is cleared, leaves
 * savedGender unchanged.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.widget.RadioGroup;

final class GenderCheckListener
  implements RadioGroup.OnCheckedChangeListener
{
  final PersonalEditActivity activity;

  GenderCheckListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (this.activity.maleButton.getId() == checkedId)
      this.activity.savedGender = "m";
    else if (this.activity.femaleButton.getId() == checkedId)
      this.activity.savedGender = "f";
  }
}
