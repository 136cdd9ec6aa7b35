/*
 * Shows a two-tab screen of the current user's questions and answers on the tab host from
 * BaseHomeTabFragment. onSetupTabAdapter registers QuestionFragment and AnswerFragment as the
 * tabs. onViewCreated binds the title bar and tab strip, then turns both tab labels white, hides
 * the center and right title images, and makes the back image finish the hosting activity.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybevel.lib.adapter.TabsFragmentPagerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.home.BaseHomeTabFragment;
import com.zennovik.laijian.widget.TabView;

public class QuesAnsFragment extends BaseHomeTabFragment{
    private TabView homeTabs;
    private ImageView right_img;
    private ImageView back;
    private ImageView center_img;
    private TextView title;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setViews reads every field it fills.
        initViews(view);
        setViews();
    }

    private void setViews() {
        // Walks the tab strip's view tree by position. Child 0 must be a LinearLayout whose
        // children 0 and 1 are FrameLayouts, each with its label TextView at index 0. Both tabs
        // must therefore already exist here, or the casts and lookups fail.
        LinearLayout line = (LinearLayout) homeTabs.getChildAt(0);
        FrameLayout frameLayout = (FrameLayout)line.getChildAt(0);
        TextView tv = (TextView)frameLayout.getChildAt(0);
        tv.setTextColor(getResources().getColor(R.color.white));
        FrameLayout frameLayout1 = (FrameLayout)line.getChildAt(1);
        TextView tv1 = (TextView)frameLayout1.getChildAt(0);
        tv1.setTextColor(getResources().getColor(R.color.white));
        center_img.setVisibility(View.GONE);
        right_img.setVisibility(View.GONE);
        title.setText(getResources().getText(R.string.mine_qa));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViews(View view) {
        homeTabs = (TabView) view.findViewById(R.id.home_tabs);
        right_img = (ImageView) view.findViewById(R.id.title_right_image);
        back = (ImageView) view.findViewById(R.id.title_left_image);
        center_img = (ImageView) view.findViewById(R.id.title_center_image);
        title = (TextView) view.findViewById(R.id.title_center_text);
    }

    @Override
    protected void onSetupTabAdapter(TabsFragmentPagerAdapter adapter) {
        // The order of these calls fixes tab positions: questions at 0 and answers at 1, the two
        // labels that setViews colors. Each tab passes the same string as its first two arguments.
        adapter.addTab(getString(R.string.mine_question), getString(R.string.mine_question), QuestionFragment.class, null);
        adapter.addTab(getString(R.string.mine_answer), getString(R.string.mine_answer), AnswerFragment.class, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onViewCreated has filled back, so the back image is shown
        // again each time the fragment returns.
        back.setVisibility(View.VISIBLE);
    }
}
