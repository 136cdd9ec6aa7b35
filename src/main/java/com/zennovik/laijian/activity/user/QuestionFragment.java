/*
 * Lists the questions the logged-in user has asked, paged from the MY_QUESTION endpoint through
 * BaseRecyclerFragment. The base class builds each request from getBaseUrl and getParams and
 * reports the result through the refresh and load-more hooks. Those hooks parse the JSON with Gson
 * into a QuestionList and either replace or append the adapter's rows. Tapping a tagged view opens
 * UserInfoActivity for the user id held in its tag.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import com.zennovik.laijian.adapter.QuestionAdapter;
import com.zennovik.laijian.bean.QuestionList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

public class QuestionFragment extends BaseRecyclerFragment {

    private QuestionAdapter adapter;
    private LinearLayout ll;
    private TextView noText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ans, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView is a base-class field and must be set before initRecyclerView receives the
        // adapter and layout manager. resetData is called only after that wiring.
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        noText = (TextView) view.findViewById(R.id.no_text);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new QuestionAdapter(listener, getActivity());

        initRecyclerView(adapter, layoutManager);
        resetData();
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_QUESTION;
    }

    @Override
    protected Map<String, String> getParams() {
        // The page number comes from the base class's pageNo and both credentials from
        // BaseApplication.user, so that user object must be set before any request is built.
        Map<String, String> params = new HashMap<>();
        params.put("page", pageNo + "");
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        QuestionList questionList = gson.fromJson(response, QuestionList.class);
        adapter.refresh(questionList.list);
        // The response's total page count goes to checkData. The placeholder is shown when the
        // list is null or empty, e.g. a first page with zero questions, and hidden otherwise.
        checkData(questionList.page.pageCount);
        if (questionList.list == null || questionList.list.size() == 0) {
            noText.setText(getResources().getString(R.string.not_ask_other));
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        Log.w(TAG, "responseTip=" + responseTip);
        // A failed refresh reports 0 pages to checkData, while a failed load-more only logs and
        // leaves paging state as it was.
        checkData(0);
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        QuestionList questionList = gson.fromJson(response, QuestionList.class);
        adapter.append(questionList.list);
        checkData(questionList.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        Log.w(TAG, "responseTip=" + responseTip);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects each clickable view to carry the user id as a String tag; any other tag type
            // makes this cast throw.
            String user_id = (String) v.getTag();
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, user_id);
            startActivity(intent);
        }
    };
}
