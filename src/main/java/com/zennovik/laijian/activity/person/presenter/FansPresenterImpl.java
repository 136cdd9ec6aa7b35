/*
 * Drives the fans screen: each view action goes to FansModelImpl with a listener that turns the
 * server reply into view updates. List replies are parsed with Gson into MyFansList. Their list
 * goes to the view as initial data, a refreshed list or an extra page, depending on which model
 * call made the request. Follow and unfollow replies only toggle the view's attention state and
 * don't read the body. Every onFailure is empty, so a failed request leaves the view as it was.
 */
package com.zennovik.laijian.activity.person.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zennovik.laijian.activity.person.model.FansModelImpl;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.MyFansList;
import com.zennovik.laijian.callback.model.FansModel;
import com.zennovik.laijian.callback.presenter.FansPresenter;
import com.zennovik.laijian.callback.view.FansView;

/**
 * ClassName  : FansPresenterImpl
 */
public class FansPresenterImpl implements FansPresenter {

    private FansModel model;
    private FansView fansView;

    public FansPresenterImpl(FansView fansView) {
        this.fansView = fansView;
        // The model lives as long as the presenter, so its page counter carries across refresh and
        // loadMore.
        this.model = new FansModelImpl();
    }

    @Override
    public void initData(Context context, String user_id) {
        model.initData(context, user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // A new Gson is made for each reply. The parsed object and its list and page
                // fields are then read directly.
                MyFansList datas = new Gson().fromJson(response, MyFansList.class);
                fansView.loadData(datas.list);
                // After the view has the first page, the server's pageCount is passed to the
                // model's pageSize setter.
                model.pageSize(datas.page.pageCount);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void addAttention(String user_id) {
        model.addAttention(user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                fansView.showAttention();
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void cancelAttention(String user_id) {
        model.cancelAttention(user_id, new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                fansView.hideAttention();
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void refresh() {
        model.onRefresh(new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                MyFansList datas = new Gson().fromJson(response, MyFansList.class);
                // The refreshed first page goes to refresh rather than loadData, so the view can
                // replace what it shows.
                fansView.refresh(datas.list);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void loadMore() {
        model.onLoadMore(new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                MyFansList datas = new Gson().fromJson(response, MyFansList.class);
                // Only the new page's items are handed over; combining them with earlier pages is
                // left to the view.
                fansView.loadMore(datas.list);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }
}
