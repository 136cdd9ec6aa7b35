/*
 * Feeds a banner ViewPager from a list of LunboEntity items, inflating one page view per item up
 * front and binding title and image to each page only the first time it is shown. Sets of three or
 * fewer pages are added to the container once and never removed, while larger sets are added and
 * removed as the pager asks. An optional RadioGroup gets one dot per page, kept in step by
 * selectPage, and taps on a page go to the registered OnScrollImageItemClick with that page's
 * index.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.LunboEntity;

import java.util.List;

public class ImageScrollAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = ImageScrollAdapter.class.getSimpleName();

    private List<LunboEntity> list;
    private View[] views;
    /**
     * Marks pages whose title, image and click handler are already bound; indexed the same way as
     * views.
     */
    private boolean[] init;
    private OnScrollImageItemClick imageItemClick;

    private RadioGroup radioGroupTip;

    public ImageScrollAdapter(Context context, List<LunboEntity> list){
        this.list = list;
        init = new boolean[list.size()];
        views = new View[list.size()];
        for (int i = 0; i < views.length; i++) {
            views[i] = View.inflate(context, R.layout.layout_image, null);
        }
    }

    public void setOnScrollImageItemClick(OnScrollImageItemClick imageItemClick){
        this.imageItemClick = imageItemClick;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Log.i(TAG, "instantiateItem position=" + position);
        // With three or fewer pages a view is added only on its first instantiation, matching
        // destroyItem, which leaves small sets in the container; with more pages it is added on
        // every call because destroyItem removed it.
        if (!init[position] && getCount() <= 3) {
            container.addView(views[position]);
        } else if (getCount() > 3) {
            container.addView(views[position]);
        }

        if (!init[position]) {

            final LunboEntity focus = list.get(position);
            ImageView imageView = views[position].findViewById(R.id.banner_image);
            TextView textView = views[position].findViewById(R.id.banner_text);
            textView.setText(focus.title);
            Glide.with(imageView.getContext()).load(focus.upfile).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            views[position].setOnClickListener(this);
            // The tag stores the page index so the shared onClick can tell which page was tapped.
            views[position].setTag(position);
            init[position] = true;
        }

        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (views.length > 3) {
            container.removeView(views[position]);
        }
    }

    public void setRadioGroupTip(RadioGroup radioGroupTip) {
        this.radioGroupTip = radioGroupTip;
        radioGroupTip.removeAllViews();
        addTips(views.length, true);
    }

    /**
     * Adds count dots, each sized to the focus drawable's intrinsic width with the tip margin on
     * both sides, and checks the first when isSelect is set; a count below one adds nothing.
     */
    private void addTips(int count, boolean isSelect) {
        if (count < 1) return;

        for (int i = 0; i < count; i++) {
            Context context = radioGroupTip.getContext();
            if (context == null) return;

            RadioButton radioButton = new RadioButton(context);
            radioButton.setBackgroundResource(R.drawable.pager_tip);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setClickable(false);

            int drawableWidth = context.getResources().getDrawable(R.drawable.point_focus).getIntrinsicWidth();
            int margin = (int) context.getResources().getDimension(R.dimen.pager_tip_margin);
            RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(drawableWidth, drawableWidth);
            layoutParam.setMargins(margin, 0, margin, 0);

            radioButton.setLayoutParams(layoutParam);
            radioGroupTip.addView(radioButton);
        }
        if (isSelect) {
            // Child 0 exists here because count is at least one.
            int id = radioGroupTip.getChildAt(0).getId();
            radioGroupTip.check(id);
        }
    }

    /**
     * Checks the dot at the page index; dot order equals page order because addTips adds one dot
     * per page in sequence. Does nothing until setRadioGroupTip has been called.
     */
    public void selectPage(int position) {
        if (radioGroupTip != null) {
            int id = radioGroupTip.getChildAt(position).getId();
            radioGroupTip.check(id);
        }
    }

    public View getItem(int position) {
        return views[position];
    }

    public LunboEntity getItemData(int position) {
        return list.get(position);
    }


    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        if (imageItemClick != null) {
            imageItemClick.itemClick(views[position], position);
        }
    }

    public interface OnScrollImageItemClick {
        void itemClick(View view, int position);
    }
}
