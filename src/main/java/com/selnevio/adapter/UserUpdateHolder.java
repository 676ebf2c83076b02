/*
 * Caches a user update row's layout and its name, group, date and content text views.
 */
package com.selnevio.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用户屏列表的Holder
 * 
 */

final class UserUpdateHolder {

	RelativeLayout layout;
	TextView nameView;
	TextView groupView;
	TextView dateView;
	TextView contentView;
}
