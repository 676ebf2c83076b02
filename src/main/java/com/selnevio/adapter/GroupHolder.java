/*
 * Caches a group row's layout and name view for the group list.
 */
package com.selnevio.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class GroupHolder
{
  RelativeLayout layout;
  TextView name;
}
