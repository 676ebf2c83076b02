/*
 * Keeps the company field's clear button in step with its text: visible while the text is
 * non-empty, gone as soon as it becomes empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CompanyTextWatcher
  implements TextWatcher
{
  final PersonalEditActivity activity;

  CompanyTextWatcher(PersonalEditActivity activity)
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
    // Converting to a String and comparing with "" treats any content as non-empty. A single
    // space, for example, still shows companyClear.
    if (!text.toString().equals(""))
    {
      this.activity.companyClear.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.companyClear.setVisibility(View.GONE);
  }
}
