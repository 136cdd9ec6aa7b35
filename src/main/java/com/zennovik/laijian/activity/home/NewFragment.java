/*
 * Shows a vertical list backed by HotAdapter, filled from the HOME_NEW endpoint in pages through
 * the overrides of BaseRecyclerFragment. A refresh replaces the adapter's contents and a load-more
 * appends to them, and both pass the returned page count to checkData. Connectivity is sampled
 * once when the view is created. With no connected network the error layout is shown, and its
 * reload text calls onRefresh. Tapping a row opens FinalUserDetailActivity for the user id stored
 * in that row's tag.
 */
package com.zennovik.laijian.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybevel.lib.widget.V4SwipeRefreshLayout;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.activity.user.FinalUserDetailActivity;
import com.zennovik.laijian.adapter.HotAdapter;
import com.zennovik.laijian.bean.HotList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

public class NewFragment extends BaseRecyclerFragment {

    private LinearLayout networkError;
    private boolean isInternet;
    private HotAdapter adapter;
    /**
     * Snapshot taken once in onViewCreated and read by hasInternet, so a network that connects
     * later is not seen until the view is created again.
     */
    private NetworkInfo[] networkInfo;

    private V4SwipeRefreshLayout refresh;
    private TextView reLoad;

    public static NewFragment newInstance() {
        Bundle args = new Bundle();
        NewFragment fragment = new NewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        networkError = (LinearLayout) view.findViewById(R.id.network_err_layout);
        refresh = (V4SwipeRefreshLayout) view.findViewById(R.id.refresh);
        reLoad = (TextView) view.findViewById(R.id.re_load);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new HotAdapter(listener, getActivity());
        initRecyclerView(adapter, layoutManager);
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getAllNetworkInfo();
        // resetData is called whether or not a connection was found; the flag only decides whether
        // the error layout is made visible here.
        isInternet = hasInternet();
        resetData();
        if (!isInternet) {
            networkError.setVisibility(View.VISIBLE);
        }
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }


    @Override
    protected String getBaseUrl() {
        return HttpUrl.HOME_NEW;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The logged-in user's id and token are read from BaseApplication on each call, and page
        // is the inherited pageNo as a decimal string, for example 3 becomes "3".
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        // A successful refresh hides the error layout that onRefreshFailure or a missing
        // connection may have shown.
        networkError.setVisibility(View.GONE);
        Gson gson = new Gson();

        HotList hlb = gson.fromJson(response, HotList.class);

        // Clearing first makes a refresh replace the list rather than add to it, unlike
        // onLoadMoreSuccess, which only appends.
        adapter.clearList();
        adapter.refresh(hlb.list);

        checkData(hlb.page.pageCount);
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        networkError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();

        HotList hlb = gson.fromJson(response, HotList.class);

        adapter.append(hlb.list);

        checkData(hlb.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag must hold the user id as a String; any other tag type throws
            // ClassCastException here, and a null tag passes a null extra.
            String id = (String) v.getTag();
            Intent intent = new Intent(getActivity(), FinalUserDetailActivity.class);
            intent.putExtra(IntentParam.USER_ID, id);
            startActivity(intent);
        }
    };


    /**
     * Returns true at the first entry whose state is CONNECTED; an empty array, or one with no
     * connected entry, gives false.
     */
    private boolean hasInternet() {
        boolean bisConnFlag = false;
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                bisConnFlag = true;
                break;
            }
        }
        return bisConnFlag;
    }

}
