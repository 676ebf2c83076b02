/*
 * Sets a ListView's height to the sum of all its rows, so the list shows every item without
 * scrolling. Each method builds every adapter row with getView, measures it with unspecified size
 * constraints, adds the divider heights between rows and writes the total into the list's layout
 * params. The three methods differ only in the adapter type they cast to and, for the padded
 * variant, 20 extra pixels.
 */
package com.selnevio.contact.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

public final class ListViewHeights {

	public static void fitSimpleAdapterListHeight(ListView listView) {
		// The cast throws ClassCastException if the list holds a different adapter type.
		SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int k = 0; k < adapter.getCount(); k++) {
				View item = adapter.getView(k, null, listView);
				// 计算子项View的宽高
				item.measure(0, 0);
				// 算出总高度
				totalHeight += item.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// For example, four rows of 50 px with a 2 px divider give 200 + 2 × 3 = 206. Math.max
			// keeps an empty adapter at height 0.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

			listView.setLayoutParams(params);
		}

	}

	public static void fitArrayAdapterListHeight(ListView listView) {
		ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int k = 0; k < adapter.getCount(); k++) {
				View item = adapter.getView(k, null, listView);
				// 计算子项View的宽高
				item.measure(0, 0);
				// 算出总高度
				totalHeight += item.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

			listView.setLayoutParams(params);
		}

	}

	public static void fitArrayAdapterListHeightPadded(ListView listView) {
		ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			View item = null;
			for (int k = 0; k < adapter.getCount(); k++) {
				item = adapter.getView(k, null, listView);
				// 计算子项View的宽高
				item.measure(0, 0);
				// 算出总高度
				totalHeight += item.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Without a Math.max guard, an empty adapter gives 20 minus one divider height.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount() - 1))
					+ 20;

			listView.setLayoutParams(params);
		}

	}
}
