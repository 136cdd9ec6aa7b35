/*
 * Pages through a fixed list of guide images, using one list_guide view per drawable id, all
 * inflated in the constructor. A page's image is set on its first instantiateItem and recorded in
 * init. The second-to-last page also shows a button wired to the given listener. With three or
 * fewer pages the views stay attached; with more they are added and removed as the pager scrolls.
 * setRadioGroupTip fills a RadioGroup with one indicator per page, and selectPage checks the
 * indicator for the current page.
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

import com.zennovik.laijian.R;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private static final String TAG = ImageScrollAdapter.class.getSimpleName();

    /**
     * views and init are indexed by page and sized from list once, so the page count is fixed
     * after construction.
     */
    private View[] views;
    private boolean[] init;
    private List<Integer> list;// save resId
    private View.OnClickListener listener;

    private RadioGroup radioGroupTip;

    public GuideAdapter(Context context, List<Integer> list, View.OnClickListener listener) {
        this.list = list;
        this.listener = listener;
        init = new boolean[list.size()];
        views = new View[list.size()];
        for (int i = 0; i < views.length; i++) {
            views[i] = View.inflate(context, R.layout.list_guide, null);
        }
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
        // With three or fewer pages destroyItem never removes a view, so each view is added only
        // on its first instantiation, since adding a view that already has a parent throws. With
        // more pages it is added every time. For example, with 3 pages, showing page 1 again finds
        // init[1] true, so neither branch runs.
        if (!init[position] && getCount() <= 3) {
            container.addView(views[position]);
        } else if (getCount() > 3){
            container.addView(views[position]);
        }

        if (!init[position]) {
            int resId = list.get(position);
            ImageView imageView = (ImageView) views[position].findViewById(R.id.list_guide_image);
            imageView.setImageResource(resId);

            // The button goes on the second-to-last page: with 4 pages, that is index 2.
            if (position == getCount() - 2) {
                View button = views[position].findViewById(R.id.list_guide_button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(listener);
            }
            init[position] = true;
        }

        return views[position];
    }

    public void hideTip()
    {
        radioGroupTip.setVisibility(View.GONE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes views only when there are more than three pages, which matches the add rule in
        // instantiateItem.
        if (views.length>3){
            container.removeView(views[position]);
        }
    }

    public void setRadioGroupTip(RadioGroup radioGroupTip) {
        this.radioGroupTip = radioGroupTip;
        // Old indicators are removed first so repeated calls do not stack buttons.
        radioGroupTip.removeAllViews();
        addTips(views.length,true);
    }

    /**
     * Builds count square, unclickable indicators sized to the intrinsic width of guide_normal,
     * then checks the first one if check is true. radioGroupTip must already be set, and a count
     * below 1 returns before getChildAt(0) could be null.
     */
    private void addTips(int count,boolean check) {
        if (count < 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            Context context = radioGroupTip.getContext();
            if (context == null) {
                return;
            }

            RadioButton radioButton = new RadioButton(context);

            radioButton.setBackgroundResource(R.drawable.guide_tip);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setClickable(false);

            int wrapSize = context.getResources().getDrawable(R.drawable.guide_normal).getIntrinsicWidth();
            int margin = (int)context.getResources().getDimension(R.dimen.pager_tip_margin);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(wrapSize,wrapSize);
            layoutParams.setMargins(margin,0,margin,0);

            radioButton.setLayoutParams(layoutParams);

            // The last page gets no visible indicator, so 4 pages show 3 dots.
            if (i==count-1) {
                radioButton.setVisibility(View.GONE);
            }
            radioGroupTip.addView(radioButton);
        }
        if(check) {

            // RadioGroup gives each added child that has no id a generated one, which check() then
            // uses.
            int first = radioGroupTip.getChildAt(0).getId();
            radioGroupTip.check(first);
        }
    }

    public void selectPage(int position) {
        if (radioGroupTip != null) {
            // position must be below the page count, or getChildAt returns null.
            int id = radioGroupTip.getChildAt(position).getId();
            radioGroupTip.check(id);
        }
    }

    public View getItem(int position) {
        return views[position];
    }

    public int getItemData(int position) {
        return list.get(position);
    }
}
