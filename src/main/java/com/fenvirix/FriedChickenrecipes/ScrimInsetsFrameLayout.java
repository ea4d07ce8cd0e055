/*
 * Paints a drawable over the strips of the view covered by system window insets: top, bottom, left
 * and right. initScrim reads the drawable from the insetForeground attribute. fitSystemWindows
 * stores the insets and turns drawing on only when a drawable exists, and draw paints the four
 * strips over the children.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Implementation of FrameLayout that is used for Compatibility Scrim
 * functionality.
 * 
 */

public class ScrimInsetsFrameLayout extends FrameLayout {

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrim(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScrim(context, attrs, defStyle);
	}

	/**
	 * The insetForeground attribute is the scrim drawable. Drawing stays off until fitSystemWindows
	 * supplies insets, and the TypedArray is recycled after reading.
	 */
	private void initScrim(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
		// Without readable attributes, insetScrim stays null and nothing is ever painted.
		if (a == null) {
			return;
		}
		insetScrim = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
		a.recycle();
		setWillNotDraw(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Children draw first so the strips cover them.
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();
		if (insets != null && insetScrim != null) {
			int saveCount = canvas.save();
			// Cancels the scroll offset so the strips stay on the view's edges while its content
			// scrolls.
			canvas.translate(getScrollX(), getScrollY());

			// Top
			scrimBounds.set(0, 0, width, insets.top);
			// Example: a 1080x1920 view with insets top 63 and bottom 126 gets the strips
			// (0,0,1080,63) and (0,1794,1080,1920); the left and right strips span only 63 to
			// 1794, so the corners are painted once.
			insetScrim.setBounds(scrimBounds);
			insetScrim.draw(canvas);

			// Bottom
			scrimBounds.set(0, height - insets.bottom, width, height);
			insetScrim.setBounds(scrimBounds);
			insetScrim.draw(canvas);

			// Left
			scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
			insetScrim.setBounds(scrimBounds);
			insetScrim.draw(canvas);

			// Right
			scrimBounds.set(width - insets.right, insets.top, width, height
					- insets.bottom);
			insetScrim.setBounds(scrimBounds);
			insetScrim.draw(canvas);

			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// Keeps its own copy of the rect and schedules a redraw with the new strips.
		this.insets = new Rect(insets);
		setWillNotDraw(insetScrim == null);
		android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
		// Returning true marks the insets as consumed, so children do not apply them.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (insetScrim != null) {
			// Registered as the drawable's callback so a changing drawable can invalidate this
			// view; unregistered on detach.
			insetScrim.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (insetScrim != null) {
			insetScrim.setCallback(null);
		}
	}

	public interface OnInsetsCallback {
	}

	private OnInsetsCallback insetsCallback;

	public void setOnInsetsCallback(OnInsetsCallback callback) {
		insetsCallback = callback;
	}

	private Drawable insetScrim;
	private Rect insets;
	/**
	 * Reused by every draw to avoid allocating a rect per frame.
	 */
	private Rect scrimBounds = new Rect();
}
