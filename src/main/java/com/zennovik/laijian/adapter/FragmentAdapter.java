/*
 * Feeds a ViewPager one fragment per FragmentTab, building each fragment from the tab's class name
 * and argument bundle.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennovik.laijian.bean.FragmentTab;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<FragmentTab> list;
    private Context context;

    public FragmentAdapter(Context context, FragmentManager fm, List<FragmentTab> list) {
        super(fm);
        this.list = list;
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentTab tab = list.get(position);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so a new instance is created here only then.
        return Fragment.instantiate(context,tab.fragment.getName(), tab.args);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
