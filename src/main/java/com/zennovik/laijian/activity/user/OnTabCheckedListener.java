package com.zennovik.laijian.activity.user;

import android.widget.RadioGroup;

import com.zennovik.laijian.R;

/**
 * Switches MyOrderActivity between the bought (tab 0) and the sold (tab 1) orders.
 */
class OnTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final MyOrderActivity activity;

    OnTabCheckedListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.showTab(checkedId == R.id.tab_seller_order ? 1 : 0);
    }
}
