/*
 * One paged list of famous people for the class id passed in the "personType" argument. The base
 * recycler fragment drives paging: it calls getBaseUrl and getParams for each page and hands the
 * response to the refresh or load-more callbacks. Those callbacks parse a FamousPerson, replace or
 * append its list, and pass the page count to checkData. Each row's follow button sends its own
 * request through ShowInfoService.
 */
package com.zennovik.laijian.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.adapter.FamousPersonAdapter;
import com.zennovik.laijian.bean.FamousPerson;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.Map;

/**
 * The famous people of one class (argument "personType"), each with a follow button.
 */
public class FamousPersonFragment extends BaseRecyclerFragment {

    private FamousPersonAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_hot layout; only its hot_list view is used.
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class's recyclerView field must be set before initRecyclerView runs.
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        adapter = new FamousPersonAdapter(getActivity(), followListener);
        initRecyclerView(adapter, new LinearLayoutManager(getActivity()));
        // Loads the first page as soon as the list is ready.
        resetData();
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.EXPERTS_PROFILE;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", getArguments().getString(IntentParam.PERSON_TYPE));
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // pageNo is kept by the base class; on load more it points at the next page, and it is
        // sent as a decimal string.
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        FamousPerson person = new Gson().fromJson(response, FamousPerson.class);
        adapter.refresh(person.list);
        // checkData compares against the server's page count, so the base class can tell whether
        // more pages exist.
        checkData(person.page.pageCount);
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        FamousPerson person = new Gson().fromJson(response, FamousPerson.class);
        // Appends rather than replaces, so earlier pages stay in the list.
        adapter.append(person.list);
        checkData(person.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each follow button must carry its adapter position as an Integer tag; the tag picks the row
     * whose user is followed.
     */
    private View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            HttpEntity entity = new HttpEntity();
            entity.who = FamousPersonFragment.this;
            entity.params = new HashMap<>();
            entity.params.put("user_id", BaseApplication.user.getUser_id());
            entity.params.put("auth_token", BaseApplication.user.getAuth_token());
            // Sends the followed person's user id, not the id of the list entry.
            entity.params.put("id", adapter.getItemData((Integer) v.getTag()).user.user_id);
            entity.httpListener = new HttpEntity.HttpListener() {
                @Override
                public void onSuccess(String s) {
                    ((TextView) v).setText(R.string.already_attention);
                    v.setEnabled(false);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // The button stays enabled on failure, so the user can try again.
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            };
            ShowInfoService.AttentionSeller(getActivity(), entity);
        }
    };
}
