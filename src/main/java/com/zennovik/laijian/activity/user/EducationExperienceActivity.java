/*
 * Shows the signed-in user's education entries in a vertical list and opens an editor to add or
 * change one. initMyJobData fetches the profile with the user's id and token, pulls the "edus"
 * array out of the JSON reply and replaces the adapter's contents. The add button and a list tap
 * both start the editor with the same request code, differing only in the mode extra and in
 * whether an entry is attached. A RESULT_OK reply triggers a reload and passes RESULT_OK up to
 * this activity's own caller.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.EducationExperienceAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Edus;
import com.zennovik.laijian.common.FullyLinearLayoutManager;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.Arrays;
import java.util.HashMap;

public class EducationExperienceActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * One request code serves both the add and the edit launches, so onActivityResult treats them
     * alike.
     */
    private final int REQUEST_EDIT = 1;
    private View left;
    private View addMoreEducation;
    private EducationExperienceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_experience);
        initView();
        iniListener();
        initMyJobData();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.education_experience);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.education_experience_list);
        addMoreEducation = findViewById(R.id.add_education);

        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new EducationExperienceAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void iniListener() {
        left.setOnClickListener(this);
        addMoreEducation.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.add_education:
                Intent intent = new Intent(this, EditEducationActivity.class);
                intent.putExtra("create.or.edit.education", EditEducationActivity.createState);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled edits leave the list as loaded; only RESULT_OK refetches it from the server
        // instead of patching the adapter locally.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            initMyJobData();
            // Marks this screen's own result as changed so that whatever opened it can refresh
            // too; the result is set right away, so it holds even if the refetch then fails.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        Intent intent = new Intent(this, EditEducationActivity.class);
        // Passes the tapped entry under "parcelable" so the editor opens prefilled in edit mode;
        // position is the adapter index of the tapped row.
        intent.putExtra("parcelable", adapter.getItemData(position));
        intent.putExtra("create.or.edit.education", EditEducationActivity.editState);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Called from onCreate and after each successful edit; every call replaces the whole list
     * rather than appending to it.
     */
    private void initMyJobData() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Gson gson = new Gson();
                // Parses the reply in two steps: first as a generic JsonObject to reach the "edus"
                // member, then that member into an Edus array, which Arrays.asList wraps as a
                // fixed-size list for refresh. A reply like {"edus":[{...},{...}]} gives a
                // two-item list.
                adapter.refresh(Arrays.asList(gson.fromJson(gson.fromJson(response, JsonObject.class).get("edus"), Edus[].class)));
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                // On failure the current list stays as it was and the server's tip is shown.
                Toast.makeText(EducationExperienceActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.PersonInformation(this,httpEntity);
    }
}
