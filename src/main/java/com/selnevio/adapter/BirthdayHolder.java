/*
 * Caches a birthday row's layout, today badge, name, group and date texts, and send button, so
 * recycled rows avoid repeated lookups.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 生日提醒列表的Holder
 * 
 */

final class BirthdayHolder {

    RelativeLayout layout;
    ImageView todayIcon;
    TextView nameView;
    TextView groupNameView;
    TextView dateView;
    LinearLayout sendButton;
}
