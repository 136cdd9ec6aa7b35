/*
 * Wraps each tab of the library TabView in a FrameLayout that also holds a small tip view, and
 * lets callers show, hide or check that tip by tab index. addTab builds the wrapper and sends a
 * click on it to the inherited listener with the tab's position. It then inserts the wrapper into
 * tabsContainer at that position. onPageSelected reaches through each wrapper to its first child
 * and marks only the tab at the selected position. The tip methods expect index to name a wrapper
 * built by addTab.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

public class TabView extends cc.cybevel.lib.widget.TabView {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addTab(final int position, View tab) {
        FrameLayout tabLayout = new FrameLayout(getContext());
        // The tab is added first, so it is child 0, which onPageSelected relies on; the tip added
        // later is drawn above it.
        tabLayout.addView(tab);
        tabLayout.setFocusable(true);
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured per wrapper, so the third tab added at position 2
                    // always reports 2.
                    listener.onClick(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        View tip = LayoutInflater.from(getContext()).inflate(R.layout.layout_small_tip, tabLayout, false);
        tabLayout.addView(tip);
        // The inherited shouldExpand flag picks between the expanded and default layout params.
        tabsContainer.addView(tabLayout, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    public void showTip(int index) {
        // Finds the tip by id inside the wrapper at index, so this needs index below the number of
        // children in tabsContainer.
        tabsContainer.getChildAt(index).findViewById(R.id.message_tip_small).setVisibility(VISIBLE);
    }

    public void hiddenTip(int index) {
        tabsContainer.getChildAt(index).findViewById(R.id.message_tip_small).setVisibility(GONE);
    }

    public boolean hasTip(int index) {
        View view = tabsContainer.getChildAt(index).findViewById(R.id.message_tip_small);
        // Only VISIBLE counts, so a tip that is GONE or INVISIBLE reports false.
        return view.getVisibility() == VISIBLE;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof FrameLayout) {
                // Unwraps to the tab itself, which addTab placed at child 0 of each wrapper.
                v = ((FrameLayout) v).getChildAt(0);
            }
            // Selection is set only on TextView tabs held by the wrappers in tabsContainer.
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                if (i == position) {
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }
            }
        }
    }
}
