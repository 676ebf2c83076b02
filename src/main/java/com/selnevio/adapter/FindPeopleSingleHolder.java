package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 寻人-单子项目视图持有器
 */
final class FindPeopleSingleHolder {
	/**
	 * 容器
	 */
	RelativeLayout itemLayout;

	/**
	 * 号码TextView
	 */
	TextView numberView;

	/**
	 * 号码选择框
	 */
	CheckBox selectBox;
}
