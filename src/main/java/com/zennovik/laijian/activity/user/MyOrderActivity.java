/*
 * Shows the user's orders in one of two fragment tabs: buyer orders for everyone, and seller
 * orders only for a seller-type user whose sell status is passed. showTab adds a tab's fragment
 * the first time it is chosen. After that it only shows and hides fragments it finds by a per-tab
 * tag. currentTab starts at -1, so the first showTab call always runs.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseFragmentActivity;
import com.zennovik.laijian.bean.User;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View backButton;
    private RadioGroup tabGroup;
    private FragmentManager fragmentManager;
    /**
     * Index 0 holds the buyer tab and index 1 the seller tab; index 1 stays null for users without
     * seller access.
     */
    private Fragment[] tabFragments = new Fragment[2];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        backButton = findViewById(R.id.back);
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        fragmentManager = getSupportFragmentManager();
        tabFragments[0] = new BuyerOrderFragment();
        // Sellers see the tab bar and start on the seller tab; other users get a buying-order
        // title and the buyer tab.
        if (BaseApplication.user.user_type == User.USER_TYPE_SALER && BaseApplication.user.sell_status == User.STATUS_PASS) {
            tabGroup.setVisibility(View.VISIBLE);
            tabFragments[1] = new SellerOrderFragment();
            showTab(1);
        } else {
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_buying_order));
            showTab(0);
        }
        backButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(new OnTabCheckedListener(this));
    }

    final void showTab(int selectedTab) {
        // Choosing the tab that is already shown does nothing.
        if (selectedTab == currentTab) {
            return;
        }
        String tag = tabTag(selectedTab);
        // A fragment the manager already holds under this tag is used instead of the one in
        // tabFragments.
        Fragment selectedFragment = fragmentManager.findFragmentByTag(tag);
        // On the first call currentTab is -1, so the tag ending in [-1] matches nothing and no
        // fragment is hidden.
        Fragment lastFragment = fragmentManager.findFragmentByTag(tabTag(currentTab));
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (selectedFragment == null) {
            selectedFragment = tabFragments[selectedTab];
            ft.add(R.id.container, selectedFragment, tag);
        } else {
            ft.show(selectedFragment);
        }
        if (lastFragment != null) {
            lastFragment.setMenuVisibility(false);
            lastFragment.setUserVisibleHint(false);
            ft.hide(lastFragment);
        }
        ft.commitAllowingStateLoss();
        // Pending transactions run now, so the fragment is added before its menu and visibility
        // hints are set.
        fragmentManager.executePendingTransactions();
        selectedFragment.setMenuVisibility(true);
        selectedFragment.setUserVisibleHint(true);
        currentTab = selectedTab;
    }

    private String tabTag(int selectedTab) {
        // Tab 1 gives com.zennovik.laijian.fragment.order[1].
        return "com.zennovik.laijian.fragment.order[" + selectedTab + "]";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
