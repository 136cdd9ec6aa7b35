/*
 * Shows a flat list of sub-industries and saves the one the user taps as the signed-in user's
 * industry. On creation it builds the RecyclerView and adapter, requests the industry tree with
 * pid 0, and flattens each parent's children into one list for the adapter. Tapping a row posts
 * that industry's id with the user's id and token; only when that update succeeds is the chosen
 * Industry returned to the caller under the extra key industry.choice with RESULT_OK. A failed
 * load or update shows the error message and leaves the screen open.
 */
package com.zennovik.laijian.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.adapter.DividerItemDecoration;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.IndustryAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Industry;
import com.zennovik.laijian.bean.IndustryList;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择行业
 */
public class ChoiceIndustryActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private IndustryAdapter mIndustryChildAdapter; // 子类行业

    private View left; // 返回
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_listview);
        // init creates the adapter that initData's callback refreshes and initListener registers
        // on, so it has to run before both.
        init();
        initData();
        initListener();
    }

    private void init() {
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);

        LinearLayoutManager mgrChild = new LinearLayoutManager(this);
        mgrChild.setOrientation(LinearLayoutManager.VERTICAL);

        int lineColor = getResources().getColor(R.color.line);
        // getDimension returns a float in pixels; the cast truncates it to the divider thickness
        // passed with lineColor to each DividerItemDecoration.
        int height = (int) getResources().getDimension(R.dimen.line_size);


        left = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.choice_industry_title);

        RecyclerView child = (RecyclerView) findViewById(R.id.list_child);
        child.setLayoutManager(mgrChild);
        child.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, lineColor, height));
        // SMALL_TYPE matches the list holding only child industries, since the parents are dropped
        // by allIndustry.
        mIndustryChildAdapter = new IndustryAdapter(this, IndustryAdapter.Type.SMALL_TYPE);
        child.setAdapter(mIndustryChildAdapter);
    }

    private void initListener() {
        left.setOnClickListener(this);
        mIndustryChildAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("pid", "0");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                hiddenLoading();
                Gson gson = new Gson();
                // Gson maps the whole reply body onto IndustryList, whose list field holds the
                // parents that allIndustry walks.
                IndustryList info = gson.fromJson(result, IndustryList.class);
                List<Industry> list = allIndustry(info);
                mIndustryChildAdapter.refresh(list);

            }

            @Override
            public void onFailure(int code, String errorMessage) {
                hiddenLoading();
                Toast.makeText(ChoiceIndustryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }
        };
        ShowInfoService.allIndustryList(this, httpEntity);
    }

    /**
     * Concatenates the children of each parent in parent order and leaves the parents out; a
     * parent whose list is null contributes nothing. Parents with 3, null and 2 children give 5
     * rows, the first parent's 3 coming first.
     */
    private List<Industry> allIndustry(IndustryList industryList){
        List<Industry> list = new ArrayList<>();
        for (Industry industry : industryList.list) {
            if (industry.list != null) {
                list.addAll(industry.list);
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long index) {
        // position indexes the flattened list the adapter was refreshed with, so it maps straight
        // to a child industry.
        final Industry industry = mIndustryChildAdapter.getItemData(position);
        updatePersonInfo(industry);
    }

    /**
     * The industry is final so the success callback can return the same object that was submitted.
     */
    private void updatePersonInfo(final Industry industry){
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("industry_id", industry.id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Intent mIntent = new Intent();
                // The caller must read the result with this exact key.
                mIntent.putExtra("industry.choice", industry);
                // The result is set only on success; on failure nothing is set, so a caller
                // reached by Back receives RESULT_CANCELED as Android does by default.
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Toast.makeText(ChoiceIndustryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.updatePersonInfor(this, httpEntity);
    }
}
