package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View cache for one import result row, kept in the row's tag.
 */
final class ImportResultHolder
{
  RelativeLayout layout;
  CheckBox checkBox;
  TextView title;
  TextView subtitle;
  TextView detail;
}
