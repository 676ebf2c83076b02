/*
 * Caches a main option row's layout, icon and label views.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MainOptionHolder
{
  RelativeLayout layout;
  ImageView icon;
  TextView type;
}
