/*
 * Runnable that returns a QuickAlphabetBar to its unselected background and hides the bar's
 * preview text view when the bar has one.
 */
package com.selnevio.view;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class AlphabetDeselectRunnable implements Runnable
{
  final QuickAlphabetBar bar;
  
  AlphabetDeselectRunnable(QuickAlphabetBar bar)
  {
    this.bar = bar;
  }
  
  @Override
  public final void run()
  {
    bar.setBackgroundResource(R.drawable.bg_alphabet_unselected);
    if (bar.previewText != null)
      bar.previewText.setVisibility(View.GONE);
  }
}
