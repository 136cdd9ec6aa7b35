/*
 * Holds the home screen's Q&A tab as a recycler fragment: it inflates fragment_hot, binds the
 * hot_list view and calls resetData. Its URL and parameter hooks return null, and its four load
 * callbacks do nothing.
 */
package com.zennovik.laijian.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.adapter.NAskAdapter;

import java.util.Map;

/**
 * 描述:首页-问答Fragment
 */
public class NAskFragment extends BaseRecyclerFragment {

    private NAskAdapter adapter;

    /**
     * Public no-argument constructor, so the framework can create the fragment again.
     */
    public NAskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resetData();
    }

    /**
     * Returns null for the base URL, just as getParams returns null for the request parameters.
     */
    @Override
    protected String getBaseUrl() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void onRefreshSuccess(String response) {

    }

    @Override
    protected void onRefreshFailure(String responseTip) {

    }

    @Override
    protected void onLoadMoreSuccess(String response) {

    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

}
