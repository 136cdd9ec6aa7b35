package com.zennovik.laijian.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zennovio.NoScrollViewPager;

/**
 * The app's name for the pager whose swipe paging can be switched off with setNoScroll(true);
 * setCurrentItem still changes pages.
 */
public class NoScrollPager extends NoScrollViewPager {

    public NoScrollPager(Context context) {
        super(context);
    }

    public NoScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
