/*
 * Lists the signed-in user's work experience and opens the edit screen to add or change an entry.
 * loadExperiences requests the user's profile with the stored id and token, and
 * JobExperienceListener takes the jobs array out of the JSON reply and passes it to the adapter.
 * The add button and an item click both start EditJobExperienceActivity with one request code. An
 * OK result reloads the list and passes RESULT_OK back to this activity's caller.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.JobExperienceAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.FullyLinearLayoutManager;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.bean.Jobs;

import java.util.Arrays;
import java.util.HashMap;

public class JobExperienceActivity extends BaseActivity implements View.OnClickListener,cc.cybevel.lib.adapter.OnItemClickListener {

    private View backView;
    private RecyclerView recyclerView;
    private TextView addButton;
    private JobExperienceAdapter adapter;
    private String userId;
    public static int experienceCode=0x111;

    private void loadExperiences() {
        // The listener hides the loading indicator on both success and failure.
        showLoading();
        HttpEntity he = new HttpEntity();
        he.who = this;
        he.params = new HashMap<>();
        // Sends the stored signed-in user, not the USER_ID extra read in onCreate.
        he.params.put("user_id", BaseApplication.user.getUser_id());
        he.params.put("auth_token", BaseApplication.user.getAuth_token());
        he.httpListener=new JobExperienceListener(this);
        ShowInfoService.PersonInformation(this,he);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the education layout and changes its title and add button text to work
        // experience.
        setContentView(R.layout.activity_education_experience);
        userId = getIntent().getStringExtra(IntentParam.USER_ID);
        backView = findViewById(R.id.back);
        ((TextView) findViewById(R.id.title)).setText(R.string.work_experience);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (TextView) findViewById(R.id.add);
        addButton.setText(R.string.add_work_experience);
        FullyLinearLayoutManager llm = new FullyLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new JobExperienceAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadExperiences();
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public final void onItemClick(View view, int position, long itemId) {
        Intent intent=new Intent(this,EditJobExperienceActivity.class);
        // The clicked entry goes as the parcelable extra with the edit state; the add button sends
        // the create state and no entry.
        intent.putExtra("parcelable",adapter.getItemData(position));
        intent.putExtra("create.or.edit.education", EditJobExperienceActivity.editState);
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this screen's request code reloads the list; a cancelled edit
        // leaves the list as it is.
        if (requestCode==this.requestCode&&resultCode==RESULT_OK){
            loadExperiences();
            setResult(RESULT_OK);
        }
    }

    /**
     * Add and edit share this code, so onActivityResult treats both results the same.
     */
    private final int requestCode=0x1;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent=new Intent(this,EditJobExperienceActivity.class);
                intent.putExtra("create.or.edit.education", EditJobExperienceActivity.createState);
                startActivityForResult(intent,requestCode);
                break;
        }
    }

    /** The jobs come with the user's profile. */
    static class JobExperienceListener implements HttpEntity.HttpListener {
        private final JobExperienceActivity activity;

        JobExperienceListener(JobExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            activity.hiddenLoading();
            Gson gson = new Gson();
            // The reply is parsed twice: first as a JsonObject, then its jobs member as a Jobs
            // array, which goes to adapter.refresh as a list.
            activity.adapter.refresh(Arrays.asList(gson.fromJson(gson.fromJson(response, JsonObject.class).get("jobs"), Jobs[].class)));
        }

        @Override
        public void onFailure(int code, String responseTip) {
            activity.hiddenLoading();
            // The server's message is shown as it came, and the list keeps its previous data.
            Toast.makeText(activity, responseTip, Toast.LENGTH_SHORT).show();
        }
    }
}
