/*
 * Shows the department field's clear button whenever the field has text and hides it when the text
 * is removed, reacting on each edit.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class DepartTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  DepartTextWatcher(PersonalEditActivity activity)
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
    // Only onTextChanged acts. A change that leaves the text empty, such as deleting the last
    // character, hides departClear with GONE.
    if (!text.toString().equals(""))
    {
      this.activity.departClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.departClear.setVisibility(View.GONE);
  }
}
