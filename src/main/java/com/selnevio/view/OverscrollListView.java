/*
 * A list that, while its first row is at the top or its last row is showing, feeds touch events to
 * a GestureDetector built on OverscrollGestureListener and keeps the result as the overscrolling
 * flag. At the top it plays a 500 ms translate from the visible-rect offset to zero and scrolls to
 * (0, 0) on every event. At the bottom it does this only while the flag is set. Every event is
 * then passed to ListView.
 */
package com.selnevio.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class OverscrollListView extends ListView {
	boolean overscrolling;
	GestureDetector gestureDetector; 
	int touchStartY;
	int touchLastY;
	
	public OverscrollListView(Context context) {
		super(context);
		
		overscrolling = false;
		gestureDetector = new GestureDetector(new OverscrollGestureListener(this));
	}

	public OverscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		overscrolling = false;
		gestureDetector = new GestureDetector(new OverscrollGestureListener(this));
	}

	public OverscrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		overscrolling = false;
		gestureDetector = new GestureDetector(new OverscrollGestureListener(this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stays null unless the top branch runs; being a Boolean lets the bottom branch tell that
		// case apart.
		Boolean topDetected = null;
		if(this.getFirstVisiblePosition()==0){
			// reset on up or cancel gesture 
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (overscrolling) {
					overscrolling = false;
				}
			}
			
			// The detector sees each event here, and the bottom check reuses this result when
			// the whole list fits.
			if (!gestureDetector.onTouchEvent(event)) {
				overscrolling = false;
			} else {
				overscrolling = true;
			}
			topDetected = overscrolling;
			
			Rect localVisibleRect = new Rect();
			this.getLocalVisibleRect(localVisibleRect);
			// Animates from minus the visible-rect top to zero, paired with scrollTo(0, 0) below,
			// which clears any scroll offset.
			TranslateAnimation startToEndAnimation = new TranslateAnimation(
					0f, 0f, -localVisibleRect.top, 0f);
			startToEndAnimation.setDuration(500);
			this.startAnimation(startToEndAnimation);
			
			Log.v("onScroll", "after scrollBy top:"+localVisibleRect.top);
			this.scrollTo(0, 0);
			
			this.getLocalVisibleRect(localVisibleRect);
			Log.v("onScroll", "new top:"+localVisibleRect.top);
		}
		
		Log.d("getLastVisiblePosition()", String.valueOf(this.getLastVisiblePosition()));
		Log.d("getCount()", String.valueOf(this.getCount()));
		// With an empty adapter both sides are -1, since getLastVisiblePosition gives 0 + 0 - 1
		// with no children, so this branch runs as well.
		if(this.getLastVisiblePosition()==(this.getCount()-1)){
			// reset on down or cancel gesture 
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (overscrolling) {
					overscrolling = false;
				}
			}
			
			boolean detected = topDetected != null ? topDetected : gestureDetector.onTouchEvent(event);
			if (!detected) {
				overscrolling = false;
			} else {
				overscrolling = true;
			}
			
			if(overscrolling){
				Rect localVisibleRect = new Rect();
				this.getLocalVisibleRect(localVisibleRect);
				
				// The start offset is plus the visible top here, the opposite sign of the top
				// branch.
				TranslateAnimation startToEndAnimation = new TranslateAnimation(
						0f, 0f, localVisibleRect.top, 0f);
				startToEndAnimation.setDuration(500);
				this.startAnimation(startToEndAnimation);
				
				this.scrollTo(0, 0);
			}
		}
		
		return super.dispatchTouchEvent(event);
	}

}
