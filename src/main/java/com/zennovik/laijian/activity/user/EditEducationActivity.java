/*
 * Lets the user create or edit one education entry (school, department, degree, start and end
 * dates) and send it to the server, or delete an existing entry. onCreate reads the launch type.
 * It then runs initView to fill the fields and choose the request path, initListener to wire the
 * clicks, and initDegreeView to build the degree dialog once for reuse. A single date picker
 * serves both date fields, and each opening replaces its listener. compareTime keeps the start
 * from being after today and the end strictly after the start. Each network call sets RESULT_OK
 * and finishes on success, or toasts the server message on failure.
 */
package com.zennovik.laijian.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.adapter.DividerItemDecoration;

import com.byl.datepicker.DatePickerPopWindow;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.DegreeListAdapter;
import com.zennovik.laijian.bean.Degree;
import com.zennovik.laijian.bean.Education;
import com.zennovik.laijian.bean.Edus;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.util.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 编辑教育经历的界面
 */
public class EditEducationActivity extends BaseActivity implements View.OnClickListener {

    /** 新建或者编辑教育经历, 初始启动类型 */
    public static int createState = 0x111, editState = 0x112;
    /** 新建教育经历的 path */
    private String createPath = HttpUrl.CREATE_EDUCATION;
    /** 编辑教育经历的 path */
    private String editPath = HttpUrl.EDIT_EDUCATION;
    /** 请求的 path */
    private String requestPath;
    /** 开始时间 */
    private String beginTime;
    /** 编辑或者新建教育经历的界面类型 */
    private int type;
    /** 返回箭头 */
    private View left;
    /** 标题栏右侧的保存按钮 */
    private TextView titleRight;
    /** 开始时间 */
    private TextView timeChoice;
    /** 结束时间 */
    private TextView endTime;
    /** 学历 */
    private TextView degree;
    /** 删除按钮 */
    private TextView deleteEducation;

    /** 选择日历 */
    private DatePickerPopWindow pwDate;
    /** 选择学历的弹层 */
    private Dialog popup;

    /** 学校 */
    private EditText school;
    /** 专业 */
    private EditText faculty;
    /** 教育经历 id */
    private String eduId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than createState, including editState, takes the edit branch in
        // initView; a missing extra falls back to create mode.
        type = getIntent().getIntExtra("create.or.edit.education", createState);
        setContentView(R.layout.activity_edit_education);
        initView();
        initListener();
        initDegreeView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Created once here and shared by the start and end fields in onClick.
        pwDate = new DatePickerPopWindow(this, DatePickerPopWindow.Type.YEAR_MONTH_DAY, 1970, -1, 2);
        // left
        left = findViewById(R.id.title_left_image);

        // 标题
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.edit_education_experience);
        titleRight = (TextView) findViewById(R.id.title_right_text);
        titleRight.setText(R.string.save);

        // 学校
        school = (EditText) findViewById(R.id.school_id);
        // 专业
        faculty = (EditText) findViewById(R.id.faculty_id);
        // 学历
        degree = (TextView) findViewById(R.id.degree_id);

        // 结束时间
        endTime = (TextView) findViewById(R.id.end_time);
        // 开始时间
        timeChoice = (TextView) findViewById(R.id.time_in_school);
        // 删除 按钮
        deleteEducation = (TextView) findViewById(R.id.delete_education);

        // In create mode eduId is never assigned and stays null, so the delete branch in onClick
        // does nothing even apart from the hidden button.
        if (type == createState) {
            // 创建新的教育经历
            requestPath = createPath;
            deleteEducation.setVisibility(View.GONE);
        } else {
            // 编辑已有的教育经历
            Edus jobs = getIntent().getParcelableExtra("parcelable");
            // Edit mode needs an Edus Parcelable under the key "parcelable"; its id is later sent
            // with updates and deletes.
            eduId = jobs.id;
            requestPath = editPath;
            deleteEducation.setVisibility(View.VISIBLE);
            school.setText(jobs.school);
            faculty.setText(jobs.departments);
            // Splits on the same em dash that the create and update requests use to join start and
            // end; a string without exactly one separator leaves both date fields and beginTime
            // unset.
            String[] names = jobs.time.split("—");
            if (names.length == 2) {
                timeChoice.setText(names[0]);
                endTime.setText(names[1]);
                // The shown start "2012年9月1日" becomes "2012-9-1-", the form the end check parses.
                beginTime = names[0].replaceAll("\\D+", "-");
            }
            degree.setText(jobs.record);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // All six views share this activity's onClick, which dispatches on the view id.
        left.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        deleteEducation.setOnClickListener(this);
        degree.setOnClickListener(this);
        timeChoice.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.degree_id:
                hideKeyboard();
                popup.show();
                break;
            case R.id.time_in_school:
                hideKeyboard();
                // 选择 开始时间
                pwDate.setNowShow(false);
                pwDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // The listener is replaced on every opening, so the shared picker always reports
                // into the field that opened it last.
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String min) {
                        // 进入学校的时间比系统时间大
                        if (!compareTime(DataUtil.getDate(new Date(System.currentTimeMillis())), year + "-" + month + "-" + day + "-")) {
                            // compareTime(today, picked) is false only when the picked day is
                            // after today, so a future start is rejected and beginTime keeps its
                            // previous value.
                            Toast.makeText(EditEducationActivity.this, "所选日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                        } else {
                            // Stored without the trailing dash; compareTime still parses it, since
                            // SimpleDateFormat.parse stops once the pattern is matched.
                            beginTime = year + "-" + month + "-" + day;
                            timeChoice.setText(getString(R.string.yyyyMMdd, year, month, day));
                        }
                    }
                });
                break;
            case R.id.end_time:
                hideKeyboard();
                // 选择 结束时间
                pwDate.setNowShow(true);
                pwDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String min) {
                        // An end can only be chosen once a start is displayed; this tests the
                        // visible text, not beginTime.
                        if (timeChoice.getText().toString().equals("")) {
                            Toast.makeText(EditEducationActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(year)) {
                            // An empty year from the picker is shown as the "now" string instead
                            // of a date.
                            endTime.setText(R.string.time_now);
                        } else if (!compareTime(beginTime, year + "-" + month + "-" + day + "-")) {
                            // Accepted only when beginTime is strictly earlier than the pick:
                            // picking the same day as the start gives compareTo 0, compareTime
                            // true, and so the error toast below.
                            endTime.setText(getString(R.string.yyyyMMdd, year, month, day));
                        } else {
                            Toast.makeText(EditEducationActivity.this, "结束日期不能小于起始日期", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.delete_education:
                // Only set in edit mode, so deletion can only target an entry passed in at launch.
                if (eduId != null) {
                    deleteEducationExperience(eduId);
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // checkData stops at the first empty field, so each tap on save shows at most one
                // hint toast and sends nothing until every field is filled.
                if (checkData()) {
                    if (type == createState) {
                        createEducationExperience();
                    } else {
                        updateEducationExperience();
                    }
                }
                break;
        }
    }

    /**
     * 根据教育经历数据初始化界面
     */
    @SuppressWarnings("unused")
    private void initData(Education education) {
        // Expects the time split by an ASCII hyphen into start then end; a string with no hyphen
        // makes names[1] throw ArrayIndexOutOfBoundsException.
        school.setText(education.school);
        faculty.setText(education.departments);
        degree.setText(education.record);
        String[] names = education.time.split("-");
        endTime.setText(names[1]);
        timeChoice.setText(names[0]);
    }

    /**
     * 创建新的教育经历
     */
    private void createEducationExperience() {
        // The loading indicator is hidden in both callbacks, so it is cleared whether the request
        // succeeds or fails.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // Credentials come from the logged-in user held statically in BaseApplication.
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("school", school.getText().toString());
        httpEntity.params.put("departments", faculty.getText().toString());
        httpEntity.params.put("record", degree.getText().toString());
        // Start and end are joined with an em dash, the separator initView splits on when editing;
        // an end of "now" is sent as that displayed text.
        httpEntity.params.put("time", timeChoice.getText().toString() + "—" + endTime.getText().toString());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                hiddenLoading();
                Toast.makeText(EditEducationActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.CreateEducation(this, httpEntity, requestPath);
    }

    /**
     * 更新教育经历
     */
    private void updateEducationExperience() {
        // Unlike create and delete, no loading indicator is shown here, so the callbacks have none
        // to hide.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // The id taken from the launch Parcelable selects which record the server replaces.
        httpEntity.params.put("id", eduId);
        httpEntity.params.put("school", school.getText().toString());
        httpEntity.params.put("departments", faculty.getText().toString());
        httpEntity.params.put("record", degree.getText().toString());
        httpEntity.params.put("time", timeChoice.getText().toString() + "—" + endTime.getText().toString());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(EditEducationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(EditEducationActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        };
        // Goes through the same service call as creation, with editPath passed directly; in edit
        // mode requestPath holds the same value.
        ShowInfoService.CreateEducation(this, httpEntity, editPath);
    }

    /**
     * 删除教育经历
     *
     * @param id 经历的 id
     */
    private void deleteEducationExperience(String id) {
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
                Toast.makeText(EditEducationActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                hiddenLoading();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(EditEducationActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        // Unlike the create and update calls, no path is passed; the service call alone determines
        // the endpoint.
        ShowInfoService.DeleteEducation(this, httpEntity);
    }

    /**
     * 检查应该填写的项目
     */
    private boolean checkData() {
        // Fields are checked top to bottom: school, department, degree, start, end.
        return checkView(school) && checkView(faculty) && checkView(degree)
                && checkView(timeChoice) && checkView(endTime);
    }

    /**
     * 检查 textView 是否为空
     */
    private boolean checkView(TextView checkView) {
        boolean ok = false;
        if (TextUtils.isEmpty(checkView.getText())) {
            // The field's hint doubles as the error message, so each checked view needs a hint in
            // the layout for the toast to say anything.
            Toast.makeText(this, checkView.getHint(), Toast.LENGTH_SHORT).show();
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * 选择学历的数据
     *
     * @return 学历类型数据
     */
    private List<Degree> getDegreeTypeData() {
        List<Degree> list = new ArrayList<>();
        // Only the degree text is copied into the field on selection and sent as "record", so the
        // numeric values here never reach the request; list order is the order shown in the
        // dialog.
        Degree type1 = new Degree(0, "博士学历"), type2 = new Degree(1, "研究生学历"), type3 = new Degree(2, "本科学历"),
                type4 = new Degree(3, "大专学历"), type5 = new Degree(4, "高中学历"), type6 = new Degree(5, "初中学历"),
                type7 = new Degree(5, "小学学历");
        list.add(type1);
        list.add(type2);
        list.add(type3);
        list.add(type4);
        list.add(type5);
        list.add(type6);
        list.add(type7);
        return list;
    }

    /**
     * 初始化学历选择界面
     */
    private void initDegreeView() {
        // Built once from onCreate and afterwards only shown or dismissed, so the adapter keeps
        // its data across openings.
        popup = new Dialog(this);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.layout_recycleview_degree);
        Window window = popup.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height make the dialog span the screen horizontally while fitting
        // its list.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LinearLayout outLayout = (LinearLayout) popup.findViewById(R.id.out_layout);
        final RecyclerView typeRecycleView = (RecyclerView) popup.findViewById(R.id.degree_list);
        int line = getResources().getColor(R.color.line);
        int lineWidth = (int) getResources().getDimension(R.dimen.line_size);
        typeRecycleView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, line, lineWidth));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeRecycleView.setLayoutManager(mLayoutManager);
        final DegreeListAdapter mAdapter = new DegreeListAdapter(this);
        mAdapter.refresh(getDegreeTypeData());
        typeRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, long itemId) {
                // Copies the tapped row's degree name into the field; the field is not editable
                // text, so this dialog is its only input.
                degree.setText(mAdapter.getItemData(position).degree);
                popup.dismiss();
            }
        });
        // Tapping the outer layout closes the dialog without changing the degree.
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * 日期比较，如果nowTime不早于selectTime返回true,否则返回false
     *
     * @param nowTime    比较基准时间
     * @param selectTime 所选时间
     */
    private boolean compareTime(String nowTime, String selectTime) {
        // A new formatter per call; "yyyy-MM-dd" still accepts single-digit months and days such
        // as 9 and 1, and parse ignores the trailing dash the callers append.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(nowTime));
            c2.setTime(df.parse(selectTime));
        } catch (ParseException e) {
            // On a parse failure the affected Calendar keeps the current time from getInstance,
            // and the comparison goes ahead with that value.
            System.err.println("格式不正确");
        }
        int result = c1.compareTo(c2);
        // True when nowTime is the same instant as selectTime or later; both parsed dates fall at
        // midnight, so this compares whole days.
        return result >= 0;
    }

}
