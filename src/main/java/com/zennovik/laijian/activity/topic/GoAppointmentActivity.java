/*
 * Lets a buyer book a time with a seller. The seller id and a starting topic id and title come
 * from the launching Intent, and the user then fills in the date, start time, length, price and
 * remarks. Tapping the topic label opens a two-item dialog. One item launches a topic chooser and
 * the other a custom-topic screen, and onActivityResult uses the result to update the label and
 * the flag that controls whether topic_id is sent. The commit button runs checkParams first, then
 * appointTopicTime posts everything through TopicService.
 */
package com.zennovik.laijian.activity.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.IOSDialog;

import com.byl.datepicker.DatePickerPopWindow;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.user.BuyerDefinedTopicActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.TopicLengthWindow;

import java.util.HashMap;

public class GoAppointmentActivity extends BaseActivity implements View.OnClickListener {

    private View left;
    private TextView titleCenter;
    private TextView btnCommit;
    private TextView txtDate;
    private TextView txtTime;
    private TextView topicShow;
    private TextView txtTimeLength;
    private EditText editPrice;
    private EditText editRemarks;

    private DatePickerPopWindow pwDate;
    private DatePickerPopWindow pwTime;

    private TopicLengthWindow topicLengthWindow;

    private Dialog iconDialog;
    /**
     * Both the chooser and the custom-topic screen are launched with this one request code, so
     * onActivityResult tells them apart only by the result code they return.
     */
    private int request = 546;
    /**
     * True while the topic is user-defined, and while it is true appointTopicTime leaves topic_id
     * out of the request. It is set as soon as the custom item is tapped, before that screen
     * returns. It is cleared only when a ChooseTopicActivity result arrives.
     */
    private boolean flag = false;

    private String  sellerId;
    /**
     * Starts from the TOPIC_ID extra, or 0 when that extra is absent. A chooser result replaces
     * it, but a custom-topic result does not.
     */
    private int     topicId;
    private String  topicTitle;
    /**
     * Integer length reported by TopicLengthWindow. It stays 0 until a length is picked and is
     * sent as the length parameter.
     */
    private int     timeLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_appointment);
        sellerId = getIntent().getStringExtra(IntentParam.USER_ID);
        topicId = getIntent().getIntExtra(IntentParam.TOPIC_ID,0);
        topicTitle = getIntent().getStringExtra("topic.title");
        // initView has to run before initData and initListener, because both of them use the
        // views, pickers and windows that initView creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleCenter = (TextView) findViewById(R.id.title_center_text);
        btnCommit = (TextView) findViewById(R.id.title_right_text);
        txtDate = (TextView) findViewById(R.id.txt_date_choice);
        txtTime = (TextView) findViewById(R.id.txt_time_choice);
        txtTimeLength = (TextView) findViewById(R.id.time_length_id);
        topicShow = (TextView) findViewById(R.id.topic_show);
        editPrice = (EditText) findViewById(R.id.topic_price);
        editRemarks = (EditText) findViewById(R.id.remarks);

        // The same picker widget is built twice, once limited to year-month-day and once to
        // hour-minute. Each is created once here and reused on every tap.
        pwDate = new DatePickerPopWindow(this, DatePickerPopWindow.Type.YEAR_MONTH_DAY);
        pwTime = new DatePickerPopWindow(this, DatePickerPopWindow.Type.HOURS_MINUTE);

        topicLengthWindow = new TopicLengthWindow(this);

        left = findViewById(R.id.title_left_image);

        // Item index 0 and 1 map to the two cases below. Both launched screens receive the seller
        // id under USER_ID.
        iconDialog = new IOSDialog(this)
                .setItems(new String[]{"选择话题", "自定义话题"})
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            //选择话题
                            case 0:
                                Intent intent = new Intent(GoAppointmentActivity.this, ChooseTopicActivity.class);
                                intent.putExtra(IntentParam.USER_ID, sellerId);
                                startActivityForResult(intent, request);
                                break;
                            //自定义话题
                            case 1:
                                flag = true;
                                Intent sendReqIntent = new Intent(GoAppointmentActivity.this, BuyerDefinedTopicActivity.class);
                                sendReqIntent.putExtra(IntentParam.USER_ID, sellerId);
                                startActivityForResult(sendReqIntent, request);
                                break;
                        }
                    }
                }).createItemDialog();
    }

    private void initData() {
        titleCenter.setText(R.string.appointment_title);
        btnCommit.setText(R.string.commit);
        topicShow.setText(topicTitle);
    }

    private void initListener() {
        left.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        txtTimeLength.setOnClickListener(this);
        topicShow.setOnClickListener(this);
        // The window reports two values: a display name, which goes into the label, and the
        // integer length, which is kept for the request.
        topicLengthWindow.setTimeLengthSelectListener(new TopicLengthWindow.TimeLengthSelectListener() {
            @Override
            public void onTimeLengthSelect(String name, int timeLength) {
                GoAppointmentActivity.this.timeLength = timeLength;
                txtTimeLength.setText(name);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkParams()) {
                    appointTopicTime();
                }
                break;
            case R.id.topic_show:
                iconDialog.show();
                break;
            case R.id.txt_date_choice:
                // Dims the whole activity to half opacity while the picker is open. The dismiss
                // listener below restores alpha to 1.0, so the two steps must stay paired.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;//设置透明度的值，0.0为完全透明，1.0为完全不透明
                getWindow().setAttributes(lp);
                pwDate.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // setOnDismissListener replaces any earlier listener, so registering it again on
                // every tap does not stack restore callbacks.
                pwDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        // Only the year, month and day arguments are used. They are joined with
                        // hyphens exactly as the picker supplies them, with no padding added here.
                        txtDate.setText(year + "-" + month + "-" + day);
                    }
                });
                break;
            case R.id.txt_time_choice:
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 0.5f;//设置透明度的值，0.0为完全透明，1.0为完全不透明
                getWindow().setAttributes(wl);
                pwTime.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                pwTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
                pwTime.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        // Only the hour and minute are used. For example, "9" and "05" become
                        // "9:05", and appointTopicTime later appends this text after the date text
                        // with a space between.
                        txtTime.setText(hour+":"+minute);
                    }
                });
                break;

            case R.id.time_length_id:
                // Hides the soft keyboard, which may still be open from the price or remarks
                // field, before showing the length window.
                hideKeyboard();
                topicLengthWindow.show();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing a single toast
     * for it. Returns true only when the date, time, length label and price are filled and
     * DataUtil does not flag the price as too low. Remarks are optional. The length check reads
     * the label text, not the timeLength field.
     */
    private boolean checkParams() {
        boolean result = false;
        if (txtDate.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写日期", Toast.LENGTH_SHORT).show();
        } else if (txtTime.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT).show();
        } else if (txtTimeLength.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写时长", Toast.LENGTH_SHORT).show();
        } else if (editPrice.getText().length() == 0) {
            Toast.makeText(this, "请填写单价", Toast.LENGTH_SHORT).show();
        } else if (DataUtil.isPriceTooLow(editPrice.getText().toString())) {
            Toast.makeText(this, "单价必须大于10元", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser result updates topicId, clears flag and shows the chosen title. A custom-topic
        // result only changes the shown title and leaves topicId and flag as they were. A null
        // data Intent is ignored in both cases.
        if (requestCode == request && resultCode == ChooseTopicActivity.mResultCode) {
            if (data != null) {
                topicId = data.getIntExtra(IntentParam.TOPIC_ID, 0);
                flag = false;
                String topicTitle = data.getStringExtra("topic.title");
                topicShow.setText(topicTitle);
            }
        } else if (requestCode == request && resultCode == BuyerDefinedTopicActivity.resultCode
                && data!=null) {
            String title = data.getStringExtra("topic.title");
            topicShow.setText(title);
        }
    }


    /**
     * Builds the request from the current screen state. The title is whatever the topic label
     * shows, so a custom title is sent this way. The time is the date text, a space, then the time
     * text. Reads BaseApplication.user directly, so that user must already be set.
     */
    private void appointTopicTime() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        if(!flag) {
            httpEntity.params.put("topic_id", "" + topicId);
        }
        httpEntity.params.put("seller_id", "" + sellerId);
        httpEntity.params.put("title", topicShow.getText().toString());
        httpEntity.params.put("price", editPrice.getText().toString());
        httpEntity.params.put("time", txtDate.getText().toString() + " " + txtTime.getText().toString());
        httpEntity.params.put("length", "" + timeLength);
        httpEntity.params.put("remarks", editRemarks.getText().toString());

        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // On success the loading indicator is hidden, a toast confirms the booking and the
                // screen closes. On failure the server's tip is shown and the form stays filled so
                // the user can try again.
                hiddenLoading();
                Toast.makeText(GoAppointmentActivity.this,"预约成功",Toast.LENGTH_SHORT)
                        .show();
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(GoAppointmentActivity.this, responseTip, Toast.LENGTH_SHORT)
                        .show();
            }
        };
        TopicService.AppointTopicTime(this, httpEntity);
    }

}
