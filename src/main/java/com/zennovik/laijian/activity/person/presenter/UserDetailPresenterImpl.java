/*
 * Drives the user detail screen: view actions go to UserDetailModelImpl, and replies map to view
 * callbacks. initData stores the context and profile id. clear reuses them to reload from page 1,
 * and the login toast needs that context. Most listeners are fields created once with the
 * presenter and shared by every call of their kind; only loadMore builds a new one per call.
 * Profile replies are parsed with Gson into User, while like, dislike and follow replies only
 * trigger view callbacks.
 */
package com.zennovik.laijian.activity.person.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.person.model.UserDetailModelImpl;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.callback.model.UserDetailModel;
import com.zennovik.laijian.callback.presenter.UserDetailPresenter;
import com.zennovik.laijian.callback.view.UserDetailView;

/**
 * ClassName  : UserDetailPresenterImpl
 */
public class UserDetailPresenterImpl implements UserDetailPresenter {

    private UserDetailModel model;
    private UserDetailView detailView;
    /**
     * Set by initData; the failure path of addAttentionListener reads it to load a string
     * resource.
     */
    private Context mContext;
    /**
     * Profile id kept so that clear can repeat the first request.
     */
    private String id;

    public UserDetailPresenterImpl(UserDetailView detailView) {
        this.detailView = detailView;
        this.model = new UserDetailModelImpl();
    }

    @Override
    public void initData(Context mContext, String user_id) {
        this.mContext = mContext;
        this.id = user_id;
        // loadListener shows the data and ends the refresh state; on failure it toasts the
        // server's message.
        model.initData(mContext, user_id, loadListener);
    }

    @Override
    public void addDislike(String topic_id) {
        model.addDislike(dislikeListener, topic_id);
    }

    @Override
    public void addLike(String topic_id) {
        model.addLike(likeListener, topic_id);
    }

    @Override
    public void loadMore() {
        model.loadMore(new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                User user = new Gson().fromJson(response, User.class);
                // Hands the next page's User to the view; the page number is advanced inside the
                // model.
                detailView.loadMore(user);
            }

            @Override
            public void onFailure(int statusCode, String responseTip) {

            }
        });
    }

    @Override
    public void clear() {
        // Running initData again resets the model to page 1. clearListener differs from
        // loadListener by calling clear instead of loadData, and by doing nothing on failure.
        model.initData(mContext, id, clearListener);
    }

    @Override
    public void addAttention() {
        model.addAttention(addAttentionListener);
    }

    @Override
    public void cancelAttention() {
        model.cancelAttention(cancelAttentionListener);
    }

    /**
     * Field listeners are built when the presenter is constructed, so one instance serves every
     * call of its kind. They reach detailView through the enclosing presenter.
     */
    HttpEntity.HttpListener dislikeListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            detailView.cancelDislike();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {

        }
    };

    HttpEntity.HttpListener likeListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            detailView.getLike();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {

        }
    };

    HttpEntity.HttpListener cancelAttentionListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            detailView.cancelAttention();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {

        }
    };

    /**
     * Used only by clear. The view gets clear with the reloaded User, then refreshSuccess.
     */
    private HttpEntity.HttpListener clearListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            Gson gson = new Gson();
            User user = gson.fromJson(response, User.class);
            detailView.clear(user);
            detailView.refreshSuccess();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {

        }
    };
    private HttpEntity.HttpListener addAttentionListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            detailView.addAttention();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {
            // Shows a toast from the R.string.login_in resource using the context stored by
            // initData, so initData must have run first.
            detailView.sendToast(mContext.getString(R.string.login_in));
        }
    };

    private HttpEntity.HttpListener loadListener = new HttpEntity.HttpListener() {
        @Override
        public void onSuccess(String response) {
            Gson gson = new Gson();
            User bean = gson.fromJson(response, User.class);
            detailView.loadData(bean);
            detailView.refreshSuccess();
        }

        @Override
        public void onFailure(int statusCode, String responseTip) {
            detailView.sendToast(responseTip);
        }
    };
}
