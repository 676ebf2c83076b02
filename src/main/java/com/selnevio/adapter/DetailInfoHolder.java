/*
 * Caches four text views of a detail-list row for reuse when the row is recycled.
 */
package com.selnevio.adapter;

import android.widget.TextView;

/**
 * 用来绘制详细信息列表的Holder
 * 
 */

final class DetailInfoHolder {

	TextView titleView;
	TextView valueView;
	TextView updateView;
	TextView bottomLine;
}
