/*
 * Caches the row's layout, three image views and four text views, so recycled activity rows skip
 * repeated findViewById lookups.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 消息列表的Holder
 * 
 */

final class ActivityHolder {

	RelativeLayout layout;
	ImageView iconView;
	ImageView signupView;
	ImageView overView;
	TextView titleView;
	TextView organizerView;
	TextView dateView;
	TextView locationView;

}
