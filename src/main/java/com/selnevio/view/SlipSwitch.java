/*
 * Custom View that draws an on/off switch from decoded bitmaps. While the switch is pressed, the
 * thumb is placed from the touch position; otherwise it is placed from the checked flag. onTouch
 * updates currentX, pressed, moving and checked and then invalidates, and onDraw reads those same
 * fields. State changes that come from touch are reported through the optional SlipSwitchListener.
 */
package com.selnevio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnevio.xkt.activity.R;

/**
 * A two-state switch drawn from bitmaps that handles its own touches. Call refresh before the
 * first draw or touch, because both read the bitmaps and rects without null checks.
 */
public class SlipSwitch extends View implements View.OnTouchListener {
	private Bitmap backgroundBitmap;
	private Bitmap backgroundDimBitmap;
	private Bitmap thumbOnBitmap;
	private Bitmap thumbOffBitmap;
	private Bitmap thumbDisabledBitmap;
	private boolean pressed = false;
	private boolean moving = false;
	/**
	 * Only decides whether onTouch invalidates. ACTION_DOWN sets it to false, so a bare press does
	 * not redraw.
	 */
	private boolean released = false;
	private boolean checked = false;
	/**
	 * Last touch x in view pixels. onDraw compares it with the background midpoint and centres the
	 * thumb on it while pressed. It starts at 0.
	 */
	private float currentX;
	private float downX;
	private Rect thumbOnRect;
	private Rect thumbOffRect;
	private SlipSwitchListener listener;
	/**
	 * Guards the callback in onTouch and is never reset once set.
	 */
	private boolean hasListener = false;

	public SlipSwitch(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public final void refresh() {
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_bg);
		backgroundDimBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_bg);
		thumbOnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_on);
		thumbOffBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_off);
		thumbDisabledBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_disabled);
		// The on rect sits flush with the right edge, so its left is the background width minus
		// the thumb width. For example, widths of 120 and 50 give a left of 70.
		thumbOnRect = new Rect(backgroundDimBitmap.getWidth()
				- thumbOnBitmap.getWidth(), 0,
				backgroundDimBitmap.getWidth(), thumbOnBitmap.getHeight());
		thumbOffRect = new Rect(0, 0, thumbOffBitmap.getWidth(),
				thumbOffBitmap.getHeight());
	}

	public final void setListener(SlipSwitchListener listener) {
		this.listener = listener;
		this.hasListener = true;
	}

	/**
	 * Only stores the flag: it neither redraws nor notifies the listener, so the new state appears
	 * on the next draw.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return checked;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// The dim background is used when the touch x is left of the midpoint. Because currentX
		// starts at 0, a switch that has never been touched draws the dim one.
		if (currentX < backgroundBitmap.getWidth() / 2)
			canvas.drawBitmap(backgroundDimBitmap, matrix, paint);
		else
			canvas.drawBitmap(backgroundBitmap, matrix, paint);
		float thumbX = 0;
		if (pressed) {
			if (currentX > backgroundBitmap.getWidth())
				thumbX = backgroundBitmap.getWidth() - thumbOnBitmap.getWidth();
			else
				thumbX = currentX - thumbOnBitmap.getWidth() / 2;
		} else {
			if (checked) {
				thumbX = thumbOnRect.left;
			} else {
				thumbX = thumbOffRect.left;
			}
		}
		// Clamps the thumb into the range 0 to (background width - thumb width), so it never
		// leaves the track.
		if (thumbX < 0)
			thumbX = 0;
		else if (thumbX > backgroundBitmap.getWidth()
				- thumbOnBitmap.getWidth())
			thumbX = backgroundBitmap.getWidth() - thumbOnBitmap.getWidth();
		// A disabled switch draws the disabled thumb at the off position, whatever the drag or
		// checked state.
		if (!this.isEnabled())
			canvas.drawBitmap(thumbDisabledBitmap, thumbOffRect.left, 0, paint);
		else if (checked)
			canvas.drawBitmap(thumbOnBitmap, thumbX, 0, paint);
		else
			canvas.drawBitmap(thumbOffBitmap, thumbX, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			released = false;
			// A press outside the background bitmap's bounds returns false without marking the
			// switch pressed.
			if (event.getX() > backgroundBitmap.getWidth()
					|| event.getY() > backgroundBitmap.getHeight())
				return false;
			pressed = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			released = true;
			moving = true;
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			released = true;
			pressed = false;
			boolean preChecked = checked;
			// After any ACTION_MOVE, the release x decides the state: at or right of the midpoint
			// means on. A press with no move simply toggles.
			if (moving) {
				if (event.getX() >= backgroundBitmap.getWidth() / 2)
					checked = true;
				else
					checked = false;
			} else {
				if (preChecked)
					checked = false;
				else
					checked = true;
			}
			moving = false;
			// The listener hears only real changes. For example, a drag released on the side it
			// started from fires nothing.
			if (hasListener && preChecked != checked)
				listener.onStateChanged(checked);
			break;
		// Cancel abandons the drag and leaves checked unchanged.
		case MotionEvent.ACTION_CANCEL:
			released = true;
			pressed = false;
			moving = false;
			break;
		}
		if (released)
			invalidate();
		return true;
	}
}
