/*
 * An expandable list that listens to its own scrolling and pins a copy of the topmost visible
 * group's header in the parent FrameLayout while that group is expanded. onScroll finds the group
 * at the top edge and compares it with the last seen pinnedGroup. On a change it removes the old
 * pinned view and adds a new one from the adapter's getGroupView at height headerOffset, with a
 * CollapseClickListener attached. The parent must be a FrameLayout for the cast in onScroll.
 */
package com.selnevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MyExpandListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	RelativeLayout pinnedView;
	/**
	 * The start values -2 and -3 lie below any real group or child position, so the first scroll
	 * always counts as reaching a new group.
	 */
	public int pinnedGroup;
	public int pinnedChild;
	private int headerOffset;
	private FrameLayout parentLayout;

	public MyExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pinnedView = null;
		pinnedGroup = -2;
		pinnedChild = -3;
		headerOffset = 0;
		parentLayout = null;
		// Registered through super, so a later setOnScrollListener call from a caller replaces
		// this listener and pinning stops.
		super.setOnScrollListener(this);
	}

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pinnedView = null;
		pinnedGroup = -2;
		pinnedChild = -3;
		headerOffset = 0;
		parentLayout = null;
		super.setOnScrollListener(this);
	}

	public MyExpandListView(Context context) {
		super(context);
		pinnedView = null;
		pinnedGroup = -2;
		pinnedChild = -3;
		headerOffset = 0;
		parentLayout = null;
		super.setOnScrollListener(this);
	}

	/**
	 * Does nothing when no header is pinned; otherwise parentLayout must already have been set by
	 * an earlier onScroll.
	 */
	public final void removePinnedView() {
		if (pinnedView != null) {
			parentLayout.removeView(pinnedView);
			pinnedView.removeAllViews();
			pinnedView.setVisibility(View.GONE);
			pinnedView = null;
		}
	}

	/**
	 * After a new adapter or a hide: drops the pinned header and resets the sentinels, so the
	 * next scroll pins afresh.
	 */
	public final void refresh() {
		removePinnedView();
		pinnedGroup = -2;
		pinnedChild = -3;
	}

	public final void setHeaderOffset(int offset) {
		headerOffset = offset;
	}

	public final RelativeLayout getPinnedView() {
		return pinnedView;
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalCount) {
		// Point (0, 0) gives the flat position under the top edge; with no item there the call
		// returns and the pinned state is kept.
		int firstPos = view.pointToPosition(0, 0);
		if (firstPos == AdapterView.INVALID_POSITION) {
			return;
		}
		MyExpandListView exListView = (MyExpandListView) view;
		// Converts the flat position to a packed pair; the child part is -1 when the top row is a
		// group header.
		long pos = exListView.getExpandableListPosition(firstPos);
		int group = ExpandableListView.getPackedPositionGroup(pos);
		int child = ExpandableListView.getPackedPositionChild(pos);
		parentLayout = (FrameLayout) this.getParent();
		// Group 0 is checked on every scroll, not only on a change: its header is unpinned once it
		// collapses and pinned once it expands.
		if (group == 0) {
			if (pinnedView != null && !isGroupExpanded(group)) {
				parentLayout.removeView(pinnedView);
				pinnedView.removeAllViews();
				pinnedView.setVisibility(View.GONE);
				pinnedView = null;
			}
			if (isGroupExpanded(group) && pinnedView == null) {
				pinnedView = (RelativeLayout) getExpandableListAdapter()
						.getGroupView(group, true, null, null);
				pinnedView.setVisibility(View.VISIBLE);
				parentLayout.addView(pinnedView, new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, headerOffset));
			}
		}
		if (group > pinnedGroup) {
			if (pinnedView != null) {
				parentLayout.removeView(pinnedView);
				pinnedView.removeAllViews();
				pinnedView.setVisibility(View.GONE);
				pinnedView = null;
			}
			// Moving down into a collapsed group expands it when the previous group was expanded;
			// e.g. from group 2 expanded into group 3 collapsed, group 3 is expanded and pinned.
			if (!isGroupExpanded(group) && isGroupExpanded(pinnedGroup)) {
				expandGroup(group);
			}
			if (isGroupExpanded(group) && pinnedView == null) {
				pinnedView = (RelativeLayout) getExpandableListAdapter()
						.getGroupView(group, true, null, null);
				pinnedView.setVisibility(View.VISIBLE);
				parentLayout.addView(pinnedView, new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, headerOffset));
			}
		} else if (group < pinnedGroup) {
			if (pinnedView != null) {
				parentLayout.removeView(pinnedView);
				pinnedView.removeAllViews();
				pinnedView.setVisibility(View.GONE);
				pinnedView = null;
			}
			if (isGroupExpanded(group) && pinnedView == null) {
				pinnedView = (RelativeLayout) getExpandableListAdapter()
						.getGroupView(group, true, null, null);
				pinnedView.setVisibility(View.VISIBLE);
				parentLayout.addView(pinnedView, new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, headerOffset));
			}
		}
		// Stored after the comparisons, so the next scroll compares against this one's group.
		pinnedGroup = group;
		pinnedChild = child;
		// A new listener is attached on each scroll while a header is pinned.
		if (pinnedView != null)
			pinnedView.setOnClickListener(new CollapseClickListener(this));
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
	}
}
