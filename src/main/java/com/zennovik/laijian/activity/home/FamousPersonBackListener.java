/*
 * Back-arrow handler that finishes FamousPersonActivity.
 */
package com.zennovik.laijian.activity.home;

import android.view.View;

class FamousPersonBackListener implements View.OnClickListener {
    private final FamousPersonActivity activity;

    FamousPersonBackListener(FamousPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
