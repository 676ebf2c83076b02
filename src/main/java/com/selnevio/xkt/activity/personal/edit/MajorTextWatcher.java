/*
 * Ties the major field's clear button to its content, showing the button while text is present and
 * hiding it once the field is empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class MajorTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  MajorTextWatcher(PersonalEditActivity activity)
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
    // The whole new text is compared with "". Any content shows majorClear, and an emptied field
    // gives GONE.
    if (!text.toString().equals(""))
    {
      this.activity.majorClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.majorClear.setVisibility(View.GONE);
  }
}
