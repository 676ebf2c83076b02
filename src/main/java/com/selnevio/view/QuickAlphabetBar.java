/*
 * A vertical letter bar that splits its height into 27 equal bands, "#" then A to Z. On touch it
 * jumps the attached ListView to the position stored for the touched letter and shows that letter
 * in a preview TextView. attachToActivity, setListView and setLetterPositions must be called
 * before touches arrive. After that, down and move events post AlphabetSelectRunnable and up posts
 * AlphabetDeselectRunnable to the handler.
 */
package com.selnevio.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.xkt.activity.R;

import java.util.HashMap;

public class QuickAlphabetBar extends ImageButton {
  private ListView list;
  private float barHeight;
  private Handler handler;

  TextView previewText;
  /**
   * Maps a letter string to an Integer list position; letters not in the map are ignored.
   */
  private HashMap mps;
  private String letters[] = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
      "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
      "X", "Y", "Z" };

  public QuickAlphabetBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public QuickAlphabetBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QuickAlphabetBar(Context context) {
    super(context);
  }

  public final void attachToActivity(Activity activity, int id) {
    previewText = (TextView) activity.findViewById(id);
    previewText.setVisibility(View.INVISIBLE);

    handler = new Handler();

    this.setBackgroundResource(R.drawable.bg_alphabet_unselected);
  }

  public final void setListView(ListView list) {
    this.list = list;
  }

  public final void setLetterPositions(HashMap mps) {
    this.mps = mps;
  }

  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    barHeight = getHeight();
    // The band index is y divided by the band height; e.g. a 540 px bar has 20 px bands, so y 45
    // gives section 2, "B". Because the cast truncates toward zero, a y just above the bar such as
    // -5 still gives section 0.
    int section = (int) (event.getY() / (barHeight / 27.0f));
    if (section < 27 && section >= 0) {
      String selectedLetter = letters[section];
      if (this.mps != null && this.mps.containsKey(selectedLetter)) {
        int position = (Integer) this.mps.get(selectedLetter);
        // Header views take the first list positions, so the stored position is shifted by their
        // count.
        if (list.getHeaderViewsCount() > 0)
          list.setSelectionFromTop(position + list.getHeaderViewsCount(), 0);
        else
          list.setSelectionFromTop(position, 0);
        previewText.setText(selectedLetter);
      }
    }

    // Without attachToActivity the handler is null and nothing is posted; actions other than down,
    // move and up post nothing.
    if (action == (int) MotionEvent.ACTION_UP && handler != null)
      handler.post(new AlphabetDeselectRunnable(this));
    else if ((action == (int) MotionEvent.ACTION_DOWN || action == (int) MotionEvent.ACTION_MOVE)
        && handler != null)
      handler.post(new AlphabetSelectRunnable(this));

    return super.onTouchEvent(event);
  }

}
