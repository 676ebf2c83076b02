/*
 * Keeps the second phone field's clear button in step with its text: visible while there is
 * content, gone once the field is empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class Phone2TextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  Phone2TextWatcher(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // The full new text is tested. Entering "8" shows phone2Clear, and deleting back to empty
    // hides it again.
    if (!text.toString().equals(""))
    {
      this.activity.phone2Clear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.phone2Clear.setVisibility(View.GONE);
  }
}
