/*
 * Finds the pager and tab row in the created view, lets the subclass fill a
 * TabsFragmentPagerAdapter, sets that adapter on the pager, binds the tab row to the pager, and
 * passes each page change to an overridable hook.
 */
package com.zennovik.laijian.activity.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.cybevel.lib.adapter.TabsFragmentPagerAdapter;
import cc.cybevel.lib.base.LibBaseFragment;

import com.zennovik.laijian.R;
import com.zennovik.laijian.widget.TabView;

/**
 * Base for a fragment whose view (R.layout.fragment_home or alike) holds a tab row (home_tabs)
 * over a pager (home_viewpager). Subclasses add the pages in onSetupTabAdapter.
 */
public abstract class BaseTabFragment extends LibBaseFragment {

    protected ViewPager viewPager;
    protected TabView tabView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        tabView = (TabView) view.findViewById(R.id.home_tabs);
        // Built on the child fragment manager, so the tab pages are children of this fragment.
        TabsFragmentPagerAdapter adapter = new TabsFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        // Filled before setAdapter, so the pager already has every page when it first asks the
        // adapter.
        onSetupTabAdapter(adapter);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, so the pager already holds its pages when the tab row is bound to
        // it.
        tabView.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseTabFragment.this.onPageSelected(position);
            }
        });
    }

    protected abstract void onSetupTabAdapter(TabsFragmentPagerAdapter adapter);

    /**
     * Empty by default; subclasses override it to react when a page is selected.
     */
    protected void onPageSelected(int position) {
    }
}
