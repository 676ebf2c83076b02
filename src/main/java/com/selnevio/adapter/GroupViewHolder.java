/*
 * Caches a group header's title, count and checkbox views for row reuse.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 联系人组
 */
final class GroupViewHolder {
    TextView titleView;
    TextView countView;
    CheckBox checkBox;
}
