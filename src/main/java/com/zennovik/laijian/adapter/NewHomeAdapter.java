package com.zennovik.laijian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with a title each. fragments and titles are paired by index, so both lists
 * must have the same size. The titles feed TabLayout.setupWithViewPager.
 */
public class NewHomeAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public NewHomeAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
