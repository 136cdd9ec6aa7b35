/*
 * Shows a paged list from the MY_ANSWER endpoint and opens a user's profile when a view wired by
 * the adapter is tapped. onViewCreated sets up the list and its adapter and starts the first load.
 * getBaseUrl and getParams supply the endpoint plus the user id, auth token and page, all read
 * from BaseApplication.user, which must be set before the fragment loads. Replies are parsed into
 * an AnswerList whose rows replace or extend the adapter's, and the reported page count goes to
 * checkData.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.activity.person.UserInfoActivity;
import com.zennovik.laijian.adapter.AnswerAdapter;
import com.zennovik.laijian.bean.AnswerList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * fragment_ans
 *
 * 回答
 */

public class AnswerFragment extends BaseRecyclerFragment {

    private AnswerAdapter adapter;
    private LinearLayout ll;
    private TextView noText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ans, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        noText = (TextView) view.findViewById(R.id.no_text);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the click listener below, which reads a user id from the tapped
        // view's tag.
        adapter = new AnswerAdapter(listener, getActivity());
        initRecyclerView(adapter, layoutManager);

        // Loading starts only after the views above exist, since the callbacks write to the
        // adapter, ll and noText.
        resetData();
    }


    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_ANSWER;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // BaseApplication.user is read on every page request, not cached, so each page uses the
        // login values current at that moment.
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        AnswerList answerList = gson.fromJson(response, AnswerList.class);
        adapter.refresh(answerList.list);
        checkData(answerList.page.pageCount);

        // The empty view appears only when list is null; an empty array leaves it alone. A later
        // non-null list hides it again.
        if(answerList.list == null){
            noText.setText(getResources().getString(R.string.no_one_asktoyou));
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // A failed refresh passes 0 pages to checkData and shows no message. Unlike success, it
        // leaves the empty view as it was.
        checkData(0);
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        AnswerList answerList = gson.fromJson(response, AnswerList.class);
        adapter.append(answerList.list);
        checkData(answerList.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a String holding the user id; any other tag type throws
            // ClassCastException here.
            String user_id = (String) v.getTag();
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, user_id);
            startActivity(intent);
        }
    };

}
