/*
 * Holds the name, group, number, place, bundle and layout views of one ordinary row in a single
 * object.
 */
package com.selnevio.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 一般行 视图持有器
 */
final class ContactRowHolder {
	TextView nameView;

	TextView groupView;

	LinearLayout selectLayout;

	TextView numberView;

	TextView bundleView;

	RelativeLayout itemLayout;

	TextView placeView;
}
