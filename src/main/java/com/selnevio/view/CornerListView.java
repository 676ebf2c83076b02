/*
 * Chooses the list's selector drawable on each touch-down from the touched row's place, so the
 * highlight fits a top, middle, bottom or single rounded row, and then leaves interception to
 * ListView. Its own touch handling drops move events.
 */
package com.selnevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnevio.contact.adapter.NoBottomCornerAdapter;
import com.selnevio.xkt.activity.R;

public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context) {
		super(context);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int itemnum = pointToPosition(x, y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (itemnum == AdapterView.INVALID_POSITION) {
				break;
			} else {
				// A row that is both first and last (count 1) gets the single selector; with a
				// NoBottomCornerAdapter the last row uses the middle selector.
				if (itemnum == 0) {
					if (itemnum == (getAdapter().getCount() - 1)) {
						// 只有一项
						setSelector(R.drawable.selector_cornerlist_single);
					} else {
						// 第一项
						setSelector(R.drawable.selector_cornerlist_top);
					}
				} else if (itemnum == (getAdapter().getCount() - 1)) {
					// 最后一项
					if (!(getAdapter() instanceof NoBottomCornerAdapter)) {
						setSelector(R.drawable.selector_cornerlist_bottom);
					} else {
						setSelector(R.drawable.selector_cornerlist_mid);
					}
				} else {
					setSelector(R.drawable.selector_cornerlist_mid);
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false for ACTION_MOVE means ListView's own move handling never runs here;
		// other actions still reach it.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return false;
		return super.onTouchEvent(ev);
	}
}
