/*
 * Groups a row's name view and its check box.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class TitleCheckHolder
{
  TextView nameView;
  CheckBox selectBox;
}
