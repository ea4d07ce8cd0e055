/*
 * Robolectric tests for the app's custom views, each built inside a set-up Html58558 activity.
 * ScrollingParent wraps the page's WebView to check its nested-scroll offers, and to check its
 * coordinate correction after the parent has shifted it. AcceleratedCanvas reports hardware
 * acceleration with fixed limits of 4096 by 2048 and records drawRect calls; the MaxTextureSize
 * views and ScrimInsetsFrameLayout are checked against it. ShadowTouchedWebView records the Y of
 * touches that reach WebView.onTouchEvent. MaxTextureSize's fields are static and shared, so the
 * tests reset them first.
 */
package com.fenvirix.FriedChickenrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

	/** A nested-scrolling parent that takes every vertical scroll and records what it is offered. */
	private static final class ScrollingParent extends FrameLayout {
		/**
		 * Axes passed to onStartNestedScroll, checked right after ACTION_DOWN.
		 */
		int startedAxes;
		/**
		 * Running sum of the vertical distance the child could not scroll; it is negative when the
		 * finger moves down.
		 */
		int dyUnconsumed;
		/** How far it may still shift the child up, taking the finger's upward moves. */
		int shiftLeft;
		boolean stopped;

		ScrollingParent(Context context) {
			super(context);
		}

		@Override
		public boolean onStartNestedScroll(View child, View target, int axes) {
			startedAxes = axes;
			return true;
		}

		@Override
		public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
			// Only upward finger moves (positive dy) are taken, while shiftLeft lasts. The target
			// is moved by -dy to follow the finger, so the child's position changes between
			// events.
			if (dy > 0 && shiftLeft > 0) {
				consumed[1] = dy;
				shiftLeft -= dy;
				target.offsetTopAndBottom(-dy);
			}
		}

		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
			// Accumulates across moves, so asserts see the total for the gesture.
			this.dyUnconsumed += dyUnconsumed;
		}

		@Override
		public void onStopNestedScroll(View target) {
			stopped = true;
		}
	}

	/** Records the Y of each touch that reaches the WebView itself. */
	@Implements(WebView.class)
	public static final class ShadowTouchedWebView extends ShadowWebView {
		/**
		 * Static and shared by all tests, so the test that reads it clears it first.
		 */
		static final List<Float> touchedY = new ArrayList<>();

		@Implementation(methodName = "onTouchEvent")
		protected boolean recordTouch(MotionEvent event) {
			touchedY.add(event.getY());
			// Returning true marks the event as consumed, without any real WebView handling.
			return true;
		}
	}

	/** A hardware-accelerated canvas that records the rectangles drawn on it. */
	private static final class AcceleratedCanvas extends Canvas {
		final List<Rect> rects = new ArrayList<>();

		AcceleratedCanvas() {
			// A real 100 by 100 bitmap backs the canvas, so Canvas calls that are not overridden
			// still work.
			super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public boolean isHardwareAccelerated() {
			return true;
		}

		@Override
		public int getMaximumBitmapWidth() {
			// Width and height differ, so a view that swapped them would fail the asserts.
			return 4096;
		}

		@Override
		public int getMaximumBitmapHeight() {
			return 2048;
		}

		@Override
		public void drawRect(Rect rect, Paint paint) {
			// A copy is stored, so later changes to the caller's Rect cannot alter what was
			// recorded.
			rects.add(new Rect(rect));
		}
	}

	private static Activity html58558() {
		// setup runs the full create-start-resume sequence, so the layout, the WebView and the
		// audio receiver all exist.
		return Robolectric.buildActivity(Html58558.class).setup().get();
	}

	private static MotionEvent touch(int action, float y) {
		// Down time and event time are equal and x is fixed at 50, so only the action and y vary
		// between events.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
	}

	@Test
	public void webViewOffersTheParentWhatThePageCannotScroll() {
		Activity activity = html58558();
		View webView = activity.findViewById(R.id.webView1);
		((ViewGroup) webView.getParent()).removeView(webView);
		// The WebView is moved under ScrollingParent so its nested-scroll calls reach a parent
		// that records them.
		ScrollingParent parent = new ScrollingParent(activity);
		parent.addView(webView);

		webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		assertEquals(View.SCROLL_AXIS_VERTICAL, parent.startedAxes);
		// The finger moves down 40 with the page at its top: all 40 go to the parent.
		webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 340));
		// dy is 300 - 340 = -40. onNestedPreScroll takes only positive dy, so the whole 40 arrives
		// as unconsumed.
		assertEquals(-40, parent.dyUnconsumed);
		assertFalse(parent.stopped);
		webView.onTouchEvent(touch(MotionEvent.ACTION_UP, 340));
		// UP ends the nested scroll, which reaches onStopNestedScroll.
		assertTrue(parent.stopped);
	}

	@Test
	@Config(shadows = ShadowTouchedWebView.class)
	public void webViewKeepsThePartTheParentShiftedItOnLaterMoves() {
		Activity activity = html58558();
		View webView = activity.findViewById(R.id.webView1);
		ViewGroup root = (ViewGroup) webView.getParent();
		root.removeView(webView);
		ScrollingParent parent = new ScrollingParent(activity);
		parent.addView(webView);
		// This time the parent is attached to the activity's root, unlike in the first test.
		root.addView(parent);
		// The parent may take 20 of upward movement, exactly the first move.
		parent.shiftLeft = 20;
		// The list may still hold touches from earlier tests.
		ShadowTouchedWebView.touchedY.clear();

		webView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		// The finger moves up 20 and the parent shifts the view up 20 with it.
		webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 280));
		// Up 10 more: the view is 20 higher, so the finger is at 290 in it, 270 as the gesture began.
		webView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 290));
		// Index 0 is DOWN and index 1 the first MOVE, so index 2 is the second MOVE. 290 arrives
		// as 270, so the 20 the parent shifted the view is taken off.
		assertEquals(270f, ShadowTouchedWebView.touchedY.get(2), 0f);
	}

	@Test
	public void maxTextureSizeViewsRecordTheAcceleratedCanvas() {
		Activity activity = html58558();
		// Reset because the static fields may still hold another test's values.
		MaxTextureSize.width = 0;
		MaxTextureSize.height = 0;
		FrameLayout parent = new FrameLayout(activity);
		MaxTextureSizeView view = new MaxTextureSizeView(activity, Robolectric.buildAttributeSet().build());
		parent.addView(view);
		// A software canvas records nothing, yet the view still leaves.
		view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertNull(view.getParent());
		assertEquals(0, MaxTextureSize.width);

		// Added again, because the previous draw detached the view.
		parent.addView(view);
		view.draw(new AcceleratedCanvas());
		assertNull(view.getParent());
		// The canvas's reported maxima are recorded, not its 100 by 100 bitmap size.
		assertEquals(4096, MaxTextureSize.width);
		assertEquals(2048, MaxTextureSize.height);

		// webview_main's root is a MaxTextureSizeLinearLayout: it records and then stops drawing.
		MaxTextureSize.width = 0;
		// The first child of android.R.id.content is the root inflated from webview_main.
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root instanceof MaxTextureSizeLinearLayout);
		// willNotDraw starts false, so onDraw is reached at all.
		assertFalse(root.willNotDraw());
		// Its children are left out: they would need a real hardware canvas.
		((MaxTextureSizeLinearLayout) root).onDraw(new AcceleratedCanvas());
		assertEquals(4096, MaxTextureSize.width);
		assertTrue(root.willNotDraw());
	}

	@Test
	public void scrimCoversTheInsetStripsOnceInsetsArrive() {
		Activity activity = html58558();
		// insetForeground gives the scrim the color it paints the strips with.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#80000000").build();
		ScrimInsetsFrameLayout layout = new ScrimInsetsFrameLayout(activity, attrs);
		// The 100 by 200 bounds are what the expected strips below are cut from.
		layout.layout(0, 0, 100, 200);

		AcceleratedCanvas before = new AcceleratedCanvas();
		layout.draw(before);
		// With no insets yet, the layout skips drawing, so no rects are recorded.
		assertTrue(layout.willNotDraw());
		assertTrue(before.rects.isEmpty());

		layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setSystemWindowInsets(Insets.of(5, 20, 10, 30)).build());
		assertFalse(layout.willNotDraw());
		AcceleratedCanvas after = new AcceleratedCanvas();
		layout.draw(after);
		// For 100 by 200: top 0 to 20 across the full width; bottom 200 - 30 = 170 to 200; left 0
		// to 5 and right 100 - 10 = 90 to 100, both between 20 and 170. The order top, bottom,
		// left, right is asserted as well.
		assertEquals(4, after.rects.size());
		assertEquals(new Rect(0, 0, 100, 20), after.rects.get(0));
		assertEquals(new Rect(0, 170, 100, 200), after.rects.get(1));
		assertEquals(new Rect(0, 20, 5, 170), after.rects.get(2));
		assertEquals(new Rect(90, 20, 100, 170), after.rects.get(3));
	}
}
