/*
 * Makes a ViewPager treat a touch that never strays more than 10 pixels from where it went down as
 * a click on the current page's view, and reports the start and end of each touch to an optional
 * listener. onInterceptTouchEvent claims every gesture at ACTION_DOWN, so the whole gesture
 * reaches onTouchEvent. That method first lets ViewPager page as usual, then tracks state in the
 * hover and move fields. The down point is the reference for each later ACTION_MOVE, and move
 * stays set until ACTION_UP or ACTION_CANCEL clears it.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennovik.laijian.adapter.ImageScrollAdapter;

public class ScrollPager extends ViewPager {
    private static final String TAG = ScrollPager.class.getSimpleName();
    /**
     * Optional; each callback site checks it for null, so without a listener touches are still
     * tracked and clicks still fire.
     */
    private OnHoverStatusChange onHoverStatusChange;
    /**
     * Id of the first pointer at ACTION_DOWN; later moves look it up by id because its index can
     * shift as other fingers touch or lift.
     */
    private int mActivePointerId;
    /**
     * Set only at ACTION_DOWN, so distance is measured from the start of the gesture, not from the
     * previous move event.
     */
    private float mLastMotionX, mLastMotionY;
    private boolean hover, move;

    public interface OnHoverStatusChange {
        void hoverStatusChange(boolean hover);
    }

    public ScrollPager(Context context) {
        super(context);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHoverStatusChange(OnHoverStatusChange onHoverStatusChange) {
        this.onHoverStatusChange = onHoverStatusChange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewPager still runs its own drag detection, and its result is returned for every action
        // except ACTION_DOWN.
        boolean bool = super.onInterceptTouchEvent(ev);
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Returning true at ACTION_DOWN routes the whole gesture to this pager's
                // onTouchEvent, so page views get clicks only through performClick below.
                bool = true;
                break;
        }
        return bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bool = super.onTouchEvent(ev);
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                hover = true;
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                if (onHoverStatusChange != null) {
                    onHoverStatusChange.hoverStatusChange(hover);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                hover = true;
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                // A negative index means the tracked pointer is not in this event, so the move is
                // ignored and move keeps its value.
                if (pointerIndex < 0) {
                    break;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float xDiff = Math.abs(x - mLastMotionX);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = Math.abs(y - mLastMotionY);
                // Either axis alone is enough: going from (100, 200) to (108, 212) gives xDiff 8
                // and yDiff 12, so move becomes true and the release will not click.
                if (xDiff > 10 || yDiff > 10) {
                    move = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                hover = false;
                // a touch without movement counts as a click on the current page
                if (!move) {
                    int curIndex = getCurrentItem();
                    // Only an ImageScrollAdapter can supply the page view; with any other adapter,
                    // or none, the release clicks nothing.
                    PagerAdapter pagerAdapter = this.getAdapter();
                    if (pagerAdapter != null && pagerAdapter instanceof ImageScrollAdapter) {
                        ImageScrollAdapter imageScrollAdapter = (ImageScrollAdapter) pagerAdapter;
                        View view = imageScrollAdapter.getItem(curIndex);
                        view.performClick();
                    }
                } else {
                    // Cleared here so the next gesture starts as a possible click.
                    move = false;
                }
                if (onHoverStatusChange != null) {
                    onHoverStatusChange.hoverStatusChange(hover);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture clears both flags and never clicks, but still tells the
                // listener that the touch has ended.
                hover = false;
                move = false;
                if (onHoverStatusChange != null) {
                    onHoverStatusChange.hoverStatusChange(hover);
                }
                break;
            }
        }
        return bool;
    }
}
