/*
 * Asks for input focus on whichever view was clicked, so a tap can bring that view's focus
 * handling into play.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.view.View;

final class FocusRequestListener
  implements View.OnClickListener
{
  final PersonalEditActivity activity;

  FocusRequestListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    view.requestFocus();
  }
}
