/*
 * Shows a list of image URLs full screen as swipeable pages, starting at the index taken from the
 * intent. Each URL gets a prebuilt page with an "n/total" label and a DragImageView loaded by
 * Glide, kept in picList and served by PicPagerAdapter. Each image's touch listener closes the
 * activity on a one-finger tap whose vertical travel stays under 60 pixels. Two-finger gestures
 * lock paging and block the close until the finger lifts.
 */
package com.zennovik.laijian.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennovio.DragImageView;
import com.zennovio.NoScrollViewPager;
import com.zennovik.laijian.R;

import java.util.ArrayList;

public class ShowPicActivity extends Activity implements View.OnClickListener {
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<RelativeLayout> picList = new ArrayList<>();
    private RelativeLayout viewpager_layout;
    private DragImageView pic;
    private TextView tv_pos;
    /**
     * Index of the page to open first, from the "postion" extra with 0 as default.
     */
    private int postion;
    private NoScrollViewPager pic_vp;
    private int mode = 0;//1是轻触（移动未超过阈值），松开时关闭页面；0是已拖动
    private int doubleMode = 1;//0是放大缩小模式，1是单一模式
    //按下时的Y坐标
    private float dy1;
    //移动时的Y坐标
    private float dy2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Intent intent = getIntent();
        // The "img_url_list" extra must be present; the loop below calls size on this list.
        pathList = intent.getStringArrayListExtra("img_url_list");
        postion = intent.getIntExtra("postion", 0);
        setContentView(R.layout.activity_show_pic);
        initViews();
        initListeners();
        for (int i = 0; i < pathList.size(); i++) {
            // viewpager_layout, pic and tv_pos are reused on each pass and end up holding the last
            // page; each page's views survive only in picList.
            viewpager_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_pager_layout, null);
            pic = (DragImageView) viewpager_layout.findViewById(R.id.pic);
            tv_pos = (TextView) viewpager_layout.findViewById(R.id.tv_pos);
            // Example: the second of five images shows "2/5".
            tv_pos.setText((i + 1) + "/" + pathList.size());
            pic.setmActivity(this);
            // The same placeholder image is used while loading and on error, and dontAnimate shows
            // the bitmap without a transition.
            Glide.with(ShowPicActivity.this).load(pathList.get(i)).asBitmap().placeholder(R.drawable.loading_placeholder).error(R.drawable.loading_placeholder).dontAnimate().into(pic);
            picList.add(viewpager_layout);
            pic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A second pointer blocks paging and sets doubleMode to 0. It stays 0 until
                    // ACTION_UP, so lifting after a pinch does not close the page.
                    if (event.getPointerCount() >= 2) {
                        //缩放
                        pic_vp.setNoScroll(true);
                        doubleMode = 0;
                    } else {
                        pic_vp.setNoScroll(false);
                        // 点的事件类型
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mode = 1;
                                dy1 = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Closes only when the last move stayed within the threshold and
                                // no pinch happened; both flags are then reset for the next
                                // gesture.
                                if (mode == 1 && doubleMode == 1) {
                                    ShowPicActivity.this.finish();
                                }
                                mode = 0;
                                doubleMode = 1;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                dy2 = event.getY();
                                // Distance is measured from the down point, not from the previous
                                // move. Example: down at Y 300 and a move to 350 gives 50, which
                                // stays a tap; a move to 380 gives 80, a drag. Only the latest
                                // move counts, so a drag back near the start counts as a tap.
                                if (Math.abs(dy1 - dy2) < 60) {
                                    mode = 1;
                                } else {
                                    mode = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the DragImageView still
                    // handles its own touch behaviour.
                    return false;
                }
            });
        }
        pic_vp.setAdapter(new PicPagerAdapter());
        // Set after the adapter so the pages exist; ViewPager limits an out-of-range index to the
        // available pages.
        pic_vp.setCurrentItem(postion);
        pic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListeners() {

    }

    private void initViews() {
        pic_vp = (NoScrollViewPager) findViewById(R.id.pic_vp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Euclidean distance between the first two pointers; for example, pointers at (0,0) and
     * (30,40) give 50. With only one pointer, getX(1) throws, the exception is caught, and the
     * result is 0.
     */
    private float distance(MotionEvent event) {
        float dx = 0;
        float dy = 0;
        try {
            dx = event.getX(0) - event.getX(1);
            dy = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Serves the prebuilt pages in picList. instantiateItem returns the page view itself as its
     * key, so isViewFromObject is an identity check. destroyItem only detaches the page, which
     * stays in picList for reuse.
     */
    class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(picList.get(position));
            return picList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(picList.get(position));
        }
    }
}
