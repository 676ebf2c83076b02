/*
 * Groups one selectable row's layout, check box and number view.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SelectableHolder
{
  RelativeLayout itemLayout;
  CheckBox selectBox;
  TextView numberView;
}
