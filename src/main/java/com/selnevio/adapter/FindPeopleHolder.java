/*
 * Caches the child views of one find-people row as the row's tag, so a recycled view is rebound
 * without looking them up again.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FindPeopleHolder
{
  RelativeLayout layout;
  CheckBox checkBox;
  TextView name;
  TextView column;
  ImageView pic;
  TextView nameRight;
  TextView warning;
  TextView phone;
  TextView morePhone;
  ImageView phoneListIcon;
}
