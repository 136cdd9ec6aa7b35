/*
 * Shows a list of experts for one classification inside a fragment. onViewCreated builds the
 * adapter, first fills it with ten entries created locally, and then hands it to
 * BaseRecyclerFragment. The base class then uses getBaseUrl and getParams to fetch pages for
 * class_id 1. A successful refresh replaces the rows and a successful load-more appends them, each
 * passing the page count to checkData. The adapter is also given a click listener for each row's
 * attention button, which finds the row from the view's tag.
 */
package com.zennovik.laijian.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.adapter.ExpertsClassifyAdapter;
import com.zennovik.laijian.bean.ExpertsClassifyEntity;
import com.zennovik.laijian.bean.ExpertsClassifyList;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertsClassifyFragment extends BaseRecyclerFragment  implements BaseRecyclerAdapter.OnItemClickListener{
    private ExpertsClassifyAdapter adapter;
    private View mView;
    private List<ExpertsClassifyEntity> recyclerviewlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout params are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.fragment_expertsclassify, null);
        recyclerView = (WrapRecyclerView) mView.findViewById(R.id.list_expertsclassify_id);
        int dividerColor = getResources().getColor(R.color.line);
        // The row spacing uses the dynamic_divider dimension, not the line_size used by the topic
        // lists.
        int dividerHeight = (int) getResources().getDimension(R.dimen.dynamic_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL,
                dividerColor, dividerHeight));
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // initData must run before adapter.refresh, which shows its ten entries before the first
        // response arrives; a successful refresh later replaces them.
        initData();
        adapter = new ExpertsClassifyAdapter(getActivity(),listener);
        adapter.refresh(recyclerviewlist);
        adapter.setOnItemClickListener(this);
        initRecyclerView(adapter, mLayoutManager);
    }

    private void initData() {
        // Each call builds a new list of ten identical entries, all with the same name and image
        // address.
        recyclerviewlist = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ExpertsClassifyEntity entity = new ExpertsClassifyEntity();
            entity.name = "豆腐西施";
            entity.upfile = "http://photo.l99.com/bigger/33/1359550837205_ha20j4.jpg";
            recyclerviewlist.add(entity);
        }
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.EXPERTS_CLASSIFY;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The classification is fixed at "1"; only the page number changes between requests.
        map.put("class_id", "1");
        map.put("page", pageNo + "");
        return map;
    }
    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        ExpertsClassifyList list = gson.fromJson(response, ExpertsClassifyList.class);
        // Replaces every row, including the ten entries added in onViewCreated.
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        checkData(0);
        Toast.makeText(getActivity(),responseTip,Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        ExpertsClassifyList list = gson.fromJson(response, ExpertsClassifyList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        checkData(0);
        Toast.makeText(getActivity(),responseTip,Toast.LENGTH_SHORT).show();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.attention:
                    // Expects the view's tag to hold an Integer row position; any other tag makes
                    // this cast throw, and a null tag throws when it is unboxed.
                    int position = (int) v.getTag();
                    attention(position);
                    break;
            }
        }
    };

    private void attention(int position) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id","");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int code, String responseTip) {

            }
        };
    }

    @Override
    public void onItemClick(View v, int position, long id) {

    }
}
