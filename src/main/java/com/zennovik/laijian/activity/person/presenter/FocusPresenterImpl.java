/*
 * Drives the following screen: view actions go to FocusModelImpl, and replies become view updates.
 * Each list reply is parsed with Gson into UserFocusList. Its weiguanzhu and yiguanzhu lists are
 * joined, in that order, into one userFocus list that the view receives. Follow and unfollow
 * replies only toggle the view's attention state. Failures are ignored, leaving the view
 * unchanged.
 */
package com.zennovik.laijian.activity.person.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zennovik.laijian.activity.person.model.FocusModelImpl;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.bean.UserFocusList;
import com.zennovik.laijian.callback.model.FocusModel;
import com.zennovik.laijian.callback.presenter.FocusPresenter;
import com.zennovik.laijian.callback.view.FocusView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName  : FocusPresenterImpl
 */
public class FocusPresenterImpl implements FocusPresenter {

    private FocusModel focusModel;
    private FocusView focusView;
    /**
     * Last parsed reply, replaced on every list response.
     */
    private UserFocusList userFocusList;
    /**
     * The same list instance is passed to both loadData and refresh each time.
     */
    private List<UserFocus> userFocus;


    public FocusPresenterImpl(FocusView focusView) {
        this.focusView = focusView;
        this.focusModel = new FocusModelImpl();
        userFocus = new ArrayList<>();
    }

    @Override
    public void initData(Context context, String user_id) {
        focusModel.initData(context, user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                userFocusList = new Gson().fromJson(response, UserFocusList.class);
                // Appends without clearing, so anything already in the list stays. Starting empty,
                // 2 weiguanzhu and 3 yiguanzhu entries give the view 5 items, with the 2
                // weiguanzhu entries first.
                userFocus.addAll(userFocusList.weiguanzhu);
                userFocus.addAll(userFocusList.yiguanzhu);
                focusView.loadData(userFocus);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void onRefresh() {
        focusModel.onRefresh(new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                userFocusList = new Gson().fromJson(response, UserFocusList.class);
                // Cleared first, so a refresh replaces the contents instead of adding to them.
                userFocus.clear();
                userFocus.addAll(userFocusList.weiguanzhu);
                userFocus.addAll(userFocusList.yiguanzhu);
                focusView.refresh(userFocus);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void addFocus(String user_id) {
        focusModel.addFocus(user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                focusView.showAttention();
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void removeFocus(String user_id) {
        focusModel.removeFocus(user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                focusView.hideAttention();
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }
}
