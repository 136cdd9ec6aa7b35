/*
 * Form screen for adding, changing or removing one work-experience entry (company, position and a
 * start–end period) on the server. The intent's int extra picks create or edit mode, and in edit
 * mode a parcelled Jobs fills the fields and supplies the id used by update and delete. One shared
 * date picker feeds both date fields, and compareTime keeps the start on or before today and the
 * end after the start. Saving runs checkData and then posts the fields with the period joined by
 * "—". A successful create, update or delete sets RESULT_OK and closes the screen.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.DatePickerPopWindow;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Jobs;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.util.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EditJobExperienceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode flag read from the intent; only a match with createState means create, and any other
     * value is handled as edit in both initView and onClick.
     */
    private int type;

    public static int createState = 273;
    public static int editState = 274;

    private EditText company;
    private EditText position;
    private TextView timeChoice;
    private TextView deleteJob;
    private TextView titleRight;
    private View left;
    private TextView endTime;
    /**
     * Path used by the create request, set in initView; the update request posts to editPath
     * directly.
     */
    private String requestPath;
    private String createPath = HttpUrl.CREATE_JOB;
    private String editPath = HttpUrl.EDIT_JOB;
    /**
     * Id of the entry being edited, taken from the parcelled Jobs; it stays null in create mode,
     * where the delete button is hidden.
     */
    private String jobId;
    /**
     * One picker instance serves both date fields, so each open sets a new listener and the
     * selection lands in the field that was tapped.
     */
    private DatePickerPopWindow pwDate;
    /**
     * Start date as "year-month-day", kept for compareTime. The start picker and a loaded entry
     * set it; timeChoice holds the formatted text that is actually sent.
     */
    private String beginTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to create mode.
        type = getIntent().getIntExtra("create.or.edit.education", createState);
        setContentView(R.layout.activity_edit_job);
        initView();
        initListener();
    }

    private void initView() {
        pwDate = new DatePickerPopWindow(this, DatePickerPopWindow.Type.YEAR_MONTH_DAY, 1970, -1, 2);
        left = findViewById(R.id.title_left_image);
        TextView titleCenter = (TextView) findViewById(R.id.title_center_text);
        titleRight = (TextView) findViewById(R.id.title_right_text);
        titleRight.setText(R.string.save);
        company = (EditText) findViewById(R.id.school_id);
        position = (EditText) findViewById(R.id.faculty_id);
        timeChoice = (TextView) findViewById(R.id.time_in_school);
        endTime = (TextView) findViewById(R.id.end_time);
        deleteJob = (TextView) findViewById(R.id.delete_education);
        if (type == createState) {
            titleCenter.setText(R.string.edit_work_experience);
            requestPath = createPath;
            deleteJob.setVisibility(View.GONE);
        } else {
            titleCenter.setText(R.string.edit_work_experience);
            // Edit mode needs the "parcelable" extra; its id, company, position and time seed the
            // form.
            Jobs jobs = getIntent().getParcelableExtra("parcelable");
            jobId = jobs.id;
            requestPath = editPath;
            deleteJob.setVisibility(View.VISIBLE);
            company.setText(jobs.company);
            position.setText(jobs.position);
            // The stored period is "start—end" with an em dash, the same separator the save
            // methods join with; any other shape leaves both date fields and beginTime empty, so
            // the end picker asks for a start first.
            String[] names = jobs.time.split("—");
            if (names.length == 2) {
                timeChoice.setText(names[0]);
                endTime.setText(names[1]);
                // The shown start "2012年9月1日" becomes "2012-9-1-", the form the end check parses.
                beginTime = names[0].replaceAll("\\D+", "-");
            }
        }
    }

    private void initListener() {
        left.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        deleteJob.setOnClickListener(this);
        timeChoice.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.time_in_school://开始时间
                hideKeyboard();
                pwDate.setNowShow(false);
                pwDate.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        // compareTime(today, picked) is true when today is on or after the picked
                        // day, so a future start is refused; picking tomorrow, for example, gives
                        // false and shows the toast.
                        if(!compareTime(DataUtil.getDate(new Date(System.currentTimeMillis())), year + "-" + month + "-" + day + "-")){
                            Toast.makeText(EditJobExperienceActivity.this, "所选日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                        }else{
                            // beginTime keeps the dashed form for later comparisons, while the
                            // field shows the formatted R.string.yyyyMMdd text.
                            beginTime = year + "-" + month + "-" + day;
                            timeChoice.setText(getString(R.string.yyyyMMdd, year, month, day));
                        }
                    }
                });
                break;

            case R.id.end_time:
                hideKeyboard();
                pwDate.setNowShow(true);
                pwDate.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        // An end is only accepted once a start exists, since the check below
                        // compares against beginTime.
                        if(timeChoice.getText().toString().equals("")){
                            Toast.makeText(EditJobExperienceActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty year from the picker is stored as the R.string.time_now text
                        // instead of a date, and no comparison is made.
                        if(TextUtils.isEmpty(year)){
                            endTime.setText(R.string.time_now);
                        }else{
                            // compareTime(begin, end) is true when the start is on or after the
                            // end, so only an end strictly later than the start is kept; a start
                            // of 2012-9-1 and an end of 2012-9-1 compare equal and are refused.
                            if (!compareTime(beginTime, year + "-" + month + "-" +day + "-")) {
                                endTime.setText(getString(R.string.yyyyMMdd, year, month, day));
                            }else{
                                Toast.makeText(EditJobExperienceActivity.this, "结束日期不能小于起始日期", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;

            case R.id.delete_education:
                deleteJobExperience(jobId);
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // Nothing is sent until all four fields are filled.
                if(checkData()){
                    if(type == createState){
                        createJobExperience();
                    }else{
                        editJobExperience();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initData(Jobs jobEntity) {
        company.setText(jobEntity.company);
        position.setText(jobEntity.position);
        String[] names = jobEntity.time.split("-");
        endTime.setText(names[1]);
        timeChoice.setText(names[0]);
    }


    /**
     * Posts a new entry through requestPath, which initView set to the create path. The "time"
     * value joins start and end with "—", matching the split in initView.
     */
    private void createJobExperience(){
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("company", company.getText().toString());
        httpEntity.params.put("position", position.getText().toString());
        httpEntity.params.put("time", timeChoice.getText().toString() + "—" + endTime.getText().toString());
        httpEntity.httpListener = new HttpEntity.HttpListener() {


            @Override
            public void onSuccess(String response) {
               hiddenLoading();
                // RESULT_OK is set before finish so the result reaches the starting activity; on
                // failure the screen stays open with the user's input.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditJobExperienceActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.CreateJobExperience(this, httpEntity, requestPath);
    }

    /**
     * Checks fields in screen order and returns false at the first empty one; checkView shows that
     * field's hint as the toast, so the hint doubles as the error text.
     */
    private boolean checkData(){
        if(!checkView(company)){
            return false;
        }
        if(!checkView(position)){
            return false;
        }
        if(!checkView(timeChoice)){
            return false;
        }
        if(!checkView(endTime)){
            return false;
        }
        return true;
    }

    private boolean checkView(TextView view){
        boolean result = true;
        if(TextUtils.isEmpty(view.getText())){
            Toast.makeText(this, view.getHint(), Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * Same request as createJobExperience plus the entry id, sent to editPath.
     */
    private void editJobExperience(){
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", jobId);
        httpEntity.params.put("company", company.getText().toString());
        httpEntity.params.put("position", position.getText().toString());
        httpEntity.params.put("time", timeChoice.getText().toString() + "—" + endTime.getText().toString());
        httpEntity.httpListener = new HttpEntity.HttpListener() {


            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditJobExperienceActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.UpdateJobExperience(this, httpEntity, editPath);
    }


    /**
     * Delete needs only the id. It is reached from deleteJob, which is visible only in edit mode.
     */
    private void deleteJobExperience(String id){
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {


            @Override
            public void onSuccess(String response) {
                Toast.makeText(EditJobExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                hiddenLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(EditJobExperienceActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        ShowInfoService.DeleteJobExperience(this, httpEntity);
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true when the first date is the same as or
     * later than the second. DateFormat.parse(String) may stop before the end of the text, so a
     * trailing "-" is accepted, and one-digit months and days such as "2012-9-1" also parse.
     */
    private boolean compareTime(String nowTime, String selectTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(nowTime));
            c2.setTime(df.parse(selectTime));
        } catch (ParseException e) {
            System.err.println("格式不正确");
        }
        int result = c1.compareTo(c2);
        if (result >= 0) {
            return true;
        } else {
            return false;
        }
    }


}
