package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 寻人-子项目视图持有器
 */
final class FindPeopleChildHolder {
	/**
	 * 项目容器
	 */
	RelativeLayout itemLayout;

	/**
	 * 号码
	 */
	TextView numberView;

	/**
	 * 选择框
	 */
	CheckBox selectBox;

	/**
	 * 号码归属地
	 */
	TextView placeView;

	/**
	 * 运营商
	 */
	TextView bundleView;
}
