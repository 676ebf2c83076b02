/*
 * Runnable that gives a QuickAlphabetBar its selected background and shows the bar's preview text
 * view, but only when that view exists and holds non-empty text.
 */
package com.selnevio.view;

import android.view.View;

import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.xkt.activity.R;

final class AlphabetSelectRunnable implements Runnable
{
  final QuickAlphabetBar bar;
  
  AlphabetSelectRunnable(QuickAlphabetBar bar)
  {
    this.bar = bar;
  }
  
  @Override
  public final void run()
  {
    bar.setBackgroundResource(R.drawable.bg_alphabet_selected);
    // An empty preview is never hidden here; it keeps whatever visibility it already had.
    if (bar.previewText != null && !PhoneStringUtils.isEmpty(bar.previewText.getText().toString()))
      bar.previewText.setVisibility(View.VISIBLE);
  }
}
