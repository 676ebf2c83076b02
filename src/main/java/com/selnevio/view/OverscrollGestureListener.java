/*
 * Gesture listener for OverscrollListView that turns vertical drags past the first or last item
 * into a half-distance scroll of the whole view. Only onScroll does work: it reads the list's
 * overscrolling flag and writes its touchLastY and touchStartY fields, which the list shares with
 * this listener. Every callback returns false, so no gesture is consumed here.
 */
package com.selnevio.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class OverscrollGestureListener implements GestureDetector.OnGestureListener
{
  final OverscrollListView listView;
  
  OverscrollGestureListener(OverscrollListView listView)
  {
    this.listView = listView;
  }
  
	@Override
	public final boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		int firstItemPosition = listView.getFirstVisiblePosition();
		int lastItemPosition = listView.getLastVisiblePosition();
		int itemCount = listView.getCount();
		// While overscrolling, if neither end of the list is visible, the view snaps back to
		// offset 0.
		if (listView.overscrolling && firstItemPosition != 0 && lastItemPosition != itemCount - 1)
			listView.scrollTo(0, 0);
		else
		{
			View firstItem = listView.getChildAt(0);
			View lastItem = listView.getChildAt(lastItemPosition - firstItemPosition);
			// The drag anchor is only refreshed before overscrolling starts, so during an
			// overscroll the offset is always measured from the same point.
			if (!listView.overscrolling)
				listView.touchLastY = (int) e2.getRawY();
			if (firstItem != null && distanceY < 0 && (listView.overscrolling || (firstItemPosition == 0 && firstItem.getTop() == 0 && distanceY < 0)))
			{
				listView.touchStartY = (int) (listView.touchLastY - e2.getRawY());
				// The offset is half the finger travel. For example, an anchor of 300 and a raw y
				// of 400 give -100, so scrollTo(0, -50) moves the content down 50 px.
				listView.scrollTo(0, listView.touchStartY / 2);
			}
			else if (lastItem != null && distanceY > 0 && (listView.overscrolling || (lastItemPosition == itemCount - 1 && distanceY > 0)))
			{
				listView.touchStartY = (int) (listView.touchLastY - e2.getRawY());
				listView.scrollTo(0, listView.touchStartY / 2);
			}
		}
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
  
}
