/*
 * Shows a full-screen, swipeable gallery of images whose URLs come in the intent extra "pic_url",
 * opening on the page given by "index" (default 0). onCreate lays the window out edge to edge,
 * then initData reads the extras and the status-bar height, initView sets up the toolbar and hides
 * the app bar, and initViewPager builds one PinchImageView per URL, loaded by Glide. A counter
 * shows the current page as "n/total", and tapping any image closes the screen.
 */
package com.zennovik.laijian.activity.person;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.NewBaseActivity;
import com.zennovik.laijian.adapter.PicturePagerAdapter;
import com.zennovik.laijian.util.MarginUtils;
import com.zennovik.laijian.widget.PinchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情界面
 */

public class PictureActivity extends NewBaseActivity {

    private ViewPager       viewPager;
    private List<String>    pic_urls;
    private int             index;
    private TextView        count;
    private Toolbar         toolbar;
    private AppBarLayout    appBar;
    /**
     * Whether the app bar is hidden. It starts true to match the GONE set in initView, and
     * initWindow flips it together with the visibility.
     */
    private boolean         isHide = true;
    /**
     * Status bar height in pixels, left at 0 when the system dimension is not found; it is passed
     * to MarginUtils for the toolbar.
     */
    private int status_height;
    private long            start;
    private long            stop;
    private GestureDetector mDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations on every API
        // level.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_picture);
        // initData must come first: initView needs status_height, and initViewPager needs pic_urls
        // and index.
        initData();
        initView();
        initViewPager();
    }

    /**
     * Toggles the app bar and keeps isHide in step: when hidden it becomes VISIBLE with isHide
     * false, and the reverse.
     */
    private void initWindow() {
        if (isHide) {
            isHide = false;
            appBar.setVisibility(View.VISIBLE);
        } else {
            isHide = true;
            appBar.setVisibility(View.GONE);
        }
    }


    /**
     * initViewPager:初始图片详情ViewPager. <br/>
     */
    private void initViewPager() {
        final List<ImageView> imgs = new ArrayList<>();
        // Requires the intent to carry the "pic_url" list; otherwise pic_urls is null and this
        // size call throws.
        for (int i = 0; i < pic_urls.size(); i++) {
            PinchImageView image = new PinchImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide decodes each URL as a bitmap with no animation, showing the loading
            // placeholder both while loading and on error.
            Glide.with(this).load(pic_urls.get(i)).asBitmap()
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .dontAnimate().into(image);
            imgs.add(image);
            // A single tap on any image finishes the activity.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        viewPager.setAdapter(new PicturePagerAdapter(imgs));
        // Opens on the requested image; with index 2 of 5 images the counter reads "3/5".
        viewPager.setCurrentItem(index);
        count.setText((index + 1) + "/" + imgs.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so selecting page 0 shows "1/total".
                count.setText((position + 1) + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * initData:初始化Intent传递的数据. <br/>
     */
    private void initData() {
        pic_urls = new ArrayList<>();
        // The list from the intent replaces the ArrayList just created, and is null when the extra
        // is absent.
        pic_urls = getIntent().getStringArrayListExtra("pic_url");
        index = getIntent().getIntExtra("index", 0);
        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_height = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * initView:初始化界面. <br/>
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_picture_pager_vp);
        count = (TextView) findViewById(R.id.activity_picture_count_tv);
        toolbar = (Toolbar) findViewById(R.id.activity_picture_toolbar_tb);
        appBar = (AppBarLayout) findViewById(R.id.activity_picture_app_bar_abl);
        MarginUtils.setMargins(toolbar, 0, 0, status_height, 0);
        toolbar.setTitle(getString(R.string.pic_detail));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The app bar starts hidden and transparent, matching isHide = true.
        appBar.setVisibility(View.GONE);
        appBar.setBackgroundColor(Color.TRANSPARENT);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, then the superclass handler still runs and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
