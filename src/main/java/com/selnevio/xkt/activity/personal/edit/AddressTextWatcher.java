/*
 * Shows the address field's clear button while the field holds text and hides it once the text is
 * empty, rechecking on every change.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AddressTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  AddressTextWatcher(PersonalEditActivity activity)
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
    // Only onTextChanged does work. Empty text, such as after the clear button sets "", gives
    // GONE, so the button also stops taking layout space.
    if (!text.toString().equals(""))
    {
      this.activity.addressClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.addressClear.setVisibility(View.GONE);
  }
}
