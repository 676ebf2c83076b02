/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib, not served): a small replacement that
 * holds a menu view behind the content view, opens, closes and toggles it (by call, or by a
 * horizontal swipe as the touch mode allows; a tap on the uncovered content closes it) and calls the
 * close/closed/open/opened listeners: setMode (0 left, 1 right), setBehindOffset in px,
 * setTouchModeAbove (0 edge margin, 1 full screen, 2 none) and a setter for each listener type.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** Called when the menu starts to close. */
	public interface OnCloseListener {
		void onClose();
	}

	/** Called when the menu has closed. */
	public interface OnClosedListener {
		void onClosed();
	}

	/** Called when the menu starts to open. */
	public interface OnOpenListener {
		void onOpen();
	}

	/** Called when the menu has opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout behind, above;
	private int mode, touchMode, offset;
	private boolean open, dragging;
	private float downX;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.GONE);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Mode: 0 the menu is on the left, 1 on the right. */
	public void setMode(int mode) {
		this.mode = mode;
		setBehindOffset(offset);
	}

	/** Behind offset: how much of the content stays in view while the menu is open. */
	public void setBehindOffset(int offset) {
		this.offset = offset;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.gravity = mode == 1 ? Gravity.RIGHT : Gravity.LEFT;
		lp.setMargins(mode == 1 ? offset : 0, 0, mode == 1 ? 0 : offset, 0);
		behind.setLayoutParams(lp);
	}

	/** Touch mode above the content: 0 swipes from the edge margin, 1 swipes anywhere, 2 no swipe. */
	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void showMenu() {
		if (open)
			return;
		open = true;
		if (openListener != null)
			openListener.onOpen();
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX((mode == 1 ? -1 : 1) * Math.max(0, getWidth() - offset));
		if (openedListener != null)
			openedListener.onOpened();
	}

	public void showContent() {
		if (!open)
			return;
		open = false;
		if (closeListener != null)
			closeListener.onClose();
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
		if (closedListener != null)
			closedListener.onClosed();
	}

	public void toggle() {
		if (open)
			showContent();
		else
			showMenu();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (open)
			above.setTranslationX((mode == 1 ? -1 : 1) * Math.max(0, w - offset));
	}

	// Open: a touch on the content still in view closes the menu. Closed: a horizontal swipe
	// towards the menu side opens it, from the edge margin only in touch mode 0.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = mode == 1 ? getWidth() - event.getX() : event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			dragging = open && x > getWidth() - offset;
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (!open && touchMode != 2 && (touchMode == 1 || downX < getResources().getDisplayMetrics().density * 48)
					&& x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				dragging = true;
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging)
			return super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			dragging = false;
			toggle();
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
			dragging = false;
		return true;
	}
}
