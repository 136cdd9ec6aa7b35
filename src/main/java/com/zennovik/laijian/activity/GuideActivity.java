package com.zennovik.laijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide, opened once by LauncherActivity. The button on the second-to-last page, or a
 * swipe onto the last page, opens MainActivity and closes the guide.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RadioGroup tipGroup;
    private GuideAdapter adapter;
    private boolean entered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        initViewPager();
    }

    @Override
    protected boolean isTintEnabled() {
        return false;
    }

    /**
     * A full-screen pager with the dot group laid over its bottom edge.
     */
    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tipGroup = new RadioGroup(this);
        tipGroup.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipParams.bottomMargin = (int) (getResources().getDisplayMetrics().density * 30);
        root.addView(tipGroup, tipParams);
        return root;
    }

    private void initViewPager() {
        // The last page is only a landing page: reaching it leaves the guide, and its dot is
        // hidden by the adapter. It repeats the third image so the swipe looks continuous.
        List<Integer> pages = new ArrayList<>();
        pages.add(R.drawable.guide_page_1);
        pages.add(R.drawable.guide_page_2);
        pages.add(R.drawable.guide_page_3);
        pages.add(R.drawable.guide_page_3);

        adapter = new GuideAdapter(this, pages, this);
        viewPager.setAdapter(adapter);
        adapter.setRadioGroupTip(tipGroup);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.selectPage(position);
                if (position == adapter.getCount() - 1) {
                    adapter.hideTip();
                    enterMain();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the guide button is wired to this listener.
        enterMain();
    }

    /**
     * Guarded so the button and the last-page swipe cannot both start MainActivity.
     */
    private void enterMain() {
        if (entered) {
            return;
        }
        entered = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
