/*
 * Builds the home tab strip from three child pages, QuesAndAnsFragment, HotFragment and
 * FocusFragment, paired by index with three string titles and bound to a NoScrollPager through
 * TabLayout. The heights and margins of the tab bar, search icon and app bar are scaled from
 * screen pixels against a 720 by 1280 reference. The search icon opens SearchActivity, and
 * selecting a tab moves the pager to the same position.
 */
package com.zennovik.laijian.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.cybevel.lib.base.LibBaseFragment;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.user.SearchActivity;
import com.zennovik.laijian.adapter.NewHomeAdapter;
import com.zennovik.laijian.util.MarginUtils;
import com.zennovik.laijian.widget.NoScrollPager;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment extends LibBaseFragment {
    private TabLayout tab;
    private NoScrollPager viewPager;
    private ImageView searcher;
    private List<LibBaseFragment> fragments;
    private List<String> titles;
    private int width, height;
    private AppBarLayout appBar;


    public static NewHomeFragment newInstance() {
        Bundle args = new Bundle();
        NewHomeFragment fragment = new NewHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read here, before onCreateView, because initView needs width and height
        // to scale its views.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        fragments = new ArrayList<>();
        // Both lists are built in matching order: index 0 is QuesAndAnsFragment with the_answer, 1
        // is HotFragment with the_new, and 2 is FocusFragment with the_follow.
        fragments.add(QuesAndAnsFragment.newInstance());
        fragments.add(HotFragment.newInstance());
        fragments.add(FocusFragment.newInstance());
        titles = new ArrayList<>();
        titles.add(getString(R.string.the_answer));
        titles.add(getString(R.string.the_new));
        titles.add(getString(R.string.the_follow));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        // initView must come first because it finds the views the other two steps use.
        // initListener follows initViewPager, so the custom tab listener is set after
        // setupWithViewPager.
        initView(rootView);
        initViewPager();
        initListener();
        return rootView;
    }

    private void initListener() {
        searcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The offscreen limit is raised to 2 on a tab selection, so from then on pages up
                // to two away from the current one are kept, which with three pages is all of
                // them.
                viewPager.setOffscreenPageLimit(2);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        // The child fragment manager owns the pages, so they belong to this fragment rather than
        // to the hosting activity.
        NewHomeAdapter adapter = new NewHomeAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setNoScroll(true);
    }

    private void initView(View rootView) {
        tab = (TabLayout) rootView.findViewById(R.id.fragment_new_home_tab_tl);
        viewPager = (NoScrollPager) rootView.findViewById(R.id.fragment_new_home_view_pager_vp);
        searcher = (ImageView) rootView.findViewById(R.id.fragment_new_home_search_lv);
        appBar = (AppBarLayout) rootView.findViewById(R.id.fragment_new_app_bar_abl);

        ViewGroup.LayoutParams params = tab.getLayoutParams();
        // Integer scaling against the reference: on a 1920-pixel-tall screen the bar is 1920 * 86
        // / 1280 = 129 px, and on a 1080-pixel-wide screen the margins are 1080 * 36 / 720 = 54
        // px, with division truncating.
        params.height = height * 86 / 1280;
        tab.setLayoutParams(params);
        MarginUtils.setMargins(tab, width * 36 / 720, width * 36 / 720, 0, 0);

        ViewGroup.LayoutParams searParam = searcher.getLayoutParams();
        searParam.width = width * 48 / 720;
        // The height copies the width so the icon stays square, for example 1080 * 48 / 720 = 72
        // px on each side.
        searParam.height = searParam.width;
        searcher.setLayoutParams(searParam);
        MarginUtils.setMargins(searcher, 0, width * 32 / 720, 0, 0);

        ViewGroup.LayoutParams appParam = appBar.getLayoutParams();
        appParam.height = height * 86 / 1280;
        appBar.setLayoutParams(appParam);
    }
}
