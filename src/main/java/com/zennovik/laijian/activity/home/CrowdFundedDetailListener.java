/*
 * Handles the detail request of CrowdFundedActivity. On success it parses the JSON into a
 * CrowdFunded and hands it to the static showCrowdFunded. On failure it toasts the error.
 */
package com.zennovik.laijian.activity.home;

import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.bean.CrowdFunded;
import com.zennovik.laijian.bean.HttpEntity;

class CrowdFundedDetailListener implements HttpEntity.HttpListener {
    private final CrowdFundedActivity activity;

    CrowdFundedDetailListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        // Loading is hidden first on both paths, so a parse or display error still leaves no
        // spinner.
        activity.hiddenLoading();
        CrowdFundedActivity.showCrowdFunded(activity, new Gson().fromJson(s, CrowdFunded.class));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        activity.hiddenLoading();
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
