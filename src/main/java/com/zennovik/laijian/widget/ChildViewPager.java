/*
 * A ViewPager nested in another pager that claims each gesture from its parent on touch-down. At
 * the edge pages, it releases each move to the parent unless the finger is heading toward its own
 * other pages. Middle pages keep the gesture for its whole length.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 设置子ViewPager的父容器不进行事件拦截，把事件的处理全都交给子容器处理。
 * 子ViewPager可以和外部的ViewPager进行滑动方向的判断，
 * 如果子ViewPager在第一页且继续向右划，
 * 或者在最后一页继续向左划，都交给父ViewPager处理。
 */
public class ChildViewPager extends ViewPager {
	private float lastX;
	private boolean slidingLeft;
	private boolean slidingRight;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Claiming the gesture at once stops the parent from intercepting before the move
				// direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);

				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// On the first page a leftward finger move keeps the gesture here and stays
				// latched until ACTION_UP or ACTION_CANCEL; any other move releases it to the parent.
				if (getCurrentItem() == 0) {
					if (lastX > ev.getX() || slidingRight) {
						slidingRight = true;
						lastX = ev.getX();

						getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (getCurrentItem() == getAdapter().getCount() - 1) {
					if (lastX < ev.getX() || slidingLeft) {
						slidingLeft = true;
						lastX = ev.getX();

						getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);

				// The direction flags are cleared so that the next gesture starts unlatched.
				lastX = ev.getX();
				slidingLeft = false;
				slidingRight = false;
				break;
		}

		super.onTouchEvent(ev);
		// Every event is reported as consumed, whatever the superclass returned.
		return true;
	}
}
