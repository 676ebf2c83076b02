package com.selnevio.xkt.activity.personal.edit;

import android.view.View;

/**
 * Clears the birthday by writing the placeholder date and redrawing it.
 */
final class ClearBirthdayListener
  implements View.OnClickListener
{
  final PersonalEditActivity activity;

  ClearBirthdayListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The birthday is reset to this placeholder rather than null, so refreshOtherList always
    // shows the 点击修改生日 prompt.
    this.activity.savedBirthday = "0000-00-00";
    this.activity.refreshOtherList();
  }
}
