/*
 * Toasts the outcome of a comment sent from CrowdFundedActivity: a fixed success text, or the
 * server's error message. It reads nothing from the response body.
 */
package com.zennovik.laijian.activity.home;

import android.widget.Toast;

import com.zennovik.laijian.bean.HttpEntity;

class CrowdFundedCommentListener implements HttpEntity.HttpListener {
    private final CrowdFundedActivity activity;

    CrowdFundedCommentListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
