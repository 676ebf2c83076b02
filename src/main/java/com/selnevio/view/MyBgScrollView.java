package com.selnevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the message settings screen, named by its layout.
 */
public class MyBgScrollView extends ScrollView {

	public MyBgScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
