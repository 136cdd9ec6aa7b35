package cc.cybevel.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter filled tab by tab. Each page's fragment is created from its class when the pager
 * first needs it.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<TabInfo> tabs = new ArrayList<>();

    private static final class TabInfo {
        final String tag;
        final String title;
        final Class<? extends Fragment> clss;
        final Bundle args;

        TabInfo(String tag, String title, Class<? extends Fragment> clss, Bundle args) {
            this.tag = tag;
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabsFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Appends a page.
     *
     * @param tag   name of the page
     * @param title text shown on the tab
     * @param clss  fragment class, needs a public no-argument constructor
     * @param args  fragment arguments, may be null
     */
    public void addTab(String tag, String title, Class<? extends Fragment> clss, Bundle args) {
        tabs.add(new TabInfo(tag, title, clss, args));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
