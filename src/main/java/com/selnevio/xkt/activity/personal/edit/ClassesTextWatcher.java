/*
 * Toggles the classes field's clear button from the field's text: the button is visible while
 * there is text and gone when the field is empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClassesTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  ClassesTextWatcher(PersonalEditActivity activity)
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
    // The whole text is compared with "". Typing "3" shows classesClear, and deleting that last
    // character hides it again.
    if (!text.toString().equals(""))
    {
      this.activity.classesClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.classesClear.setVisibility(View.GONE);
  }
}
