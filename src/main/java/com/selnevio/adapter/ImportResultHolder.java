/*
 * Groups references to one row's layout, check box and number, place and bundle text views.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ImportResultHolder
{
  RelativeLayout itemLayout;
  CheckBox selectBox;
  TextView numberView;
  TextView placeView;
  TextView bundleView;
}
