package cc.cybevel.lib.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title of its adapter. A tap on a tab selects its page;
 * a page change marks its tab selected. Subclasses may wrap or decorate the tab views in addTab.
 */
public class TabView extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onClick(int position);
    }

    /**
     * The only child of this view; holds the tabs in page order.
     */
    protected LinearLayout tabsContainer;
    protected int tabCount;
    /**
     * Left and right padding of each tab, in pixels.
     */
    protected int tabPadding;
    /**
     * When true the tabs share the full width; otherwise each is as wide as its text.
     */
    protected boolean shouldExpand;
    protected LinearLayout.LayoutParams defaultTabLayoutParams;
    protected LinearLayout.LayoutParams expandedTabLayoutParams;
    /**
     * Receives tab taps. setViewPager installs one that selects the page when none is set.
     */
    protected OnTabClickListener listener;

    private ViewPager pager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            TabView.this.onPageSelected(position);
        }
    };

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tabPadding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set already.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        if (listener == null) {
            listener = new OnTabClickListener() {
                @Override
                public void onClick(int position) {
                    if (TabView.this.pager != null) {
                        TabView.this.pager.setCurrentItem(position);
                    }
                }
            };
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs, e.g. after pages were added to the adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            addTab(i, tab);
        }
        if (tabCount > 0) {
            onPageSelected(pager.getCurrentItem());
        }
    }

    /**
     * Adds tab at position, with padding and the click that reports position to listener.
     */
    protected void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    /**
     * Marks the tab of position selected and the others not.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab != null) {
                tab.setSelected(i == position);
            }
        }
    }
}
