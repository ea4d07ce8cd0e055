/*
 * Forwards vertical drags to a nested-scrolling parent both before and after the WebView scrolls
 * itself. Every NestedScrollingChild method delegates to childHelper, and onTouchEvent drives the
 * order of calls: start on down, pre-scroll and scroll on each move, stop on up or cancel. The
 * parent may shift the view on screen during a drag, so scrollOffset and lastTouchY track that
 * shift to keep touch coordinates consistent.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so it can be placed
 * inside a nested scrolling parent.
 */

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Finger Y of the previous event, corrected for any view shift, used to compute each move's
     * delta.
     */
    private int lastTouchY;
    /**
     * Total distance the view moved in the window during the current gesture, added to each
     * event's Y; reset to 0 on every down.
     */
    private int scrollOffset;

    /**
     * Reused on every move to avoid allocation, and only index 1 (Y) is read. scrollConsumed
     * receives the parent's consumed distance and offsetInWindow the view's shift in the window.
     */
    private final int offsetInWindow[] = new int[2];
    private final int scrollConsumed[] = new int[2];
    /**
     * Created by initHelper in each constructor; all nested-scrolling calls depend on it.
     */
    private android.support.v4.view.NestedScrollingChildHelper childHelper;


    public NestedScrollWebView(Context context) {
        super(context);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    /**
     * Initialize childHelper
     */
    private void initHelper(){
        childHelper = new android.support.v4.view.NestedScrollingChildHelper(this);
        // With nested scrolling disabled, the helper dispatches nothing to a parent.
        setNestedScrollingEnabled(true);
    }

    /*
     * NestedScrollingChild
     */
    
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        final int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        if(action == MotionEvent.ACTION_DOWN){
            scrollOffset = 0;
        }
        final int y = (int) event.getY();
        // Shifts the event by the accumulated view movement; y was read before this, so it stays
        // in view coordinates.
        event.offsetLocation(0, scrollOffset);
        // A copy for the WebView that is shifted further during a move by the offsets the parent
        // reports.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        switch (action){
        case MotionEvent.ACTION_DOWN:{
            lastTouchY = y;
            startNestedScroll(View.SCROLL_AXIS_VERTICAL);
            result = super.onTouchEvent(event);
            break;
        }       
        case MotionEvent.ACTION_MOVE:{
            // Example: lastTouchY 500 and y 480 give deltaY 20, an upward drag; if the parent
            // takes 8 in pre-scroll, 12 remain for the WebView.
            int deltaY = lastTouchY - y;
            if(dispatchNestedPreScroll(0, deltaY, scrollConsumed, offsetInWindow)){
                deltaY -= scrollConsumed[1];
                trackedEvent.offsetLocation(0, offsetInWindow[1]);
                scrollOffset += offsetInWindow[1];
            }
            int oldY = getScrollY();         
            // Correcting by the view's shift keeps the next delta measured from where the finger
            // really is.
            lastTouchY = y - offsetInWindow[1];
            // Estimates what the WebView will scroll, clamped at the top. Example: scrollY 5 and
            // deltaY -12 give newScrollY 0, so dyConsumed is -5 and the remaining -7 goes to the
            // parent as unconsumed.
            int newScrollY = Math.max(0, oldY + deltaY);
            int dyConsumed = newScrollY - oldY;
            int dyUnconsumed = deltaY - dyConsumed;
            if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, offsetInWindow)){
                lastTouchY -= offsetInWindow[1];
                trackedEvent.offsetLocation(0, offsetInWindow[1]);
                scrollOffset += offsetInWindow[1];
            }
            // The WebView scrolls itself from the shifted copy, which is then recycled.
            result = super.onTouchEvent(trackedEvent);
            trackedEvent.recycle();
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
        // The end of the gesture, or another finger touching or lifting, ends the nested scroll.
        case MotionEvent.ACTION_CANCEL:{
            stopNestedScroll();
            result = super.onTouchEvent(event);
            break;
        }
        }
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }


}
