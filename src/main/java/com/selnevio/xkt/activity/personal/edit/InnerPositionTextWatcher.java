/*
 * Keeps the inner position field's clear button in step with its text: the button is visible while
 * the field has content and gone while the field is empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InnerPositionTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  InnerPositionTextWatcher(PersonalEditActivity activity)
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
    // This runs for typed edits and for programmatic setText alike, so a value picked from a
    // preset list also shows innerPositionClear.
    if (!text.toString().equals(""))
    {
      this.activity.innerPositionClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.innerPositionClear.setVisibility(View.GONE);
  }
}
