package com.selnevio.adapter;

import android.widget.TextView;

/**
 * 寻人-组-视图持有器
 */
final class FindPeopleGroupHolder {
	/**
	 * 组名
	 */
	TextView nameView;
}
