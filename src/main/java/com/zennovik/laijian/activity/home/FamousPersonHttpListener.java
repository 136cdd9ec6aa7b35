/*
 * Handles the response of FamousPersonActivity's header request. It parses a FamousPerson, stores
 * it and its head list of person types on the activity, then calls showPersonFragment.
 */
package com.zennovik.laijian.activity.home;

import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.bean.FamousPerson;
import com.zennovik.laijian.bean.HttpEntity;

class FamousPersonHttpListener implements HttpEntity.HttpListener {
    private final FamousPersonActivity activity;

    FamousPersonHttpListener(FamousPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        activity.mFamousPerson = new Gson().fromJson(s, FamousPerson.class);
        // Both fields are set before showPersonFragment is called, so they are already in place
        // when it runs.
        activity.mPersonType = activity.mFamousPerson.head.list;
        FamousPersonActivity.showPersonFragment(activity);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
