/*
 * Screen for publishing a new time slot for a topic, or for editing an existing one when a
 * TopicTime arrives in the intent. The user picks a date, a clock time, a duration and a head
 * count from popups, and types a price. The date and time choices are kept as millisecond strings
 * in dateSign and timeSign. checkParams adds them together to reject times that are not in the
 * future, and publicTopic turns them into seconds for the request. The request goes to one of two
 * endpoints depending on whether mTopicTime is set, and on success the screen broadcasts an action
 * and closes.
 */
package com.zennovik.laijian.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.DatePickerPopWindow;
import com.zennovio.OptionsPopupWindow;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.TopicTime;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.TopicLengthWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ShareTimeActivity extends BaseActivity implements View.OnClickListener {
    private View                      left;//返回
    private TextView                  titleCenter;//标题
    private TextView                  btnPublish;//发布
    private TextView                  txtDate;//日期
    private TextView                  txtTime;//时间
    private TextView                  txtTimeLength;//时长
    private EditText                  txtPrice;//单价
    private TextView                  txtPersonCount;//人数

    private TopicLengthWindow         topicLengthWindow;
    private int                       topicId;
    /**
     * Sent as the length parameter; it is set either from the edited TopicTime or by the duration
     * popup, and stays 0 until one of them runs.
     */
    private int                       timeLength;//时长
    /**
     * Non-null means edit mode: it fills the form, sends id instead of topic_id, and picks the
     * update endpoint.
     */
    private TopicTime                 mTopicTime;//编辑时间
    //选择日期
    private DatePickerPopWindow       pwDate;//选择日期
    //选择时间
    private DatePickerPopWindow       pwTime;//选择时间
    private OptionsPopupWindow        pwOptions;
    /**
     * Head-count choices "1" to "5"; the picker's first index maps straight to an entry, so index
     * 0 shows "1".
     */
    private ArrayList<String>         Items       = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_time);
        // topicId defaults to 0 when the extra is absent; it is only sent when creating a new
        // slot.
        topicId=getIntent().getIntExtra(IntentParam.TOPIC_ID,0);
        mTopicTime=getIntent().getParcelableExtra(IntentParam.TIME_PARCELABLE);
        // Order matters: Items must be filled before initView hands it to the picker, and the
        // views must exist before initData writes into them.
        initItems();
        initView();
        initData(mTopicTime);
        initListener();
    }
    private void initItems(){
        for (int i=1;i<6;i++){
            Items.add(""+i);
        }
    }

    //填充要编辑的时间数据
    private void initData(TopicTime mTopicTime){
        if (mTopicTime !=null){
            // time is held in seconds, so it is scaled to milliseconds before being formatted in
            // the default time zone.
            txtDate.setText(timeFormat(mTopicTime.time*1000L,"yyyy年MM月dd日"));
            // Parsing the formatted date back gives the epoch milliseconds of that day's midnight,
            // the same base the date picker path produces.
            dateSign=getTime(txtDate.getText().toString(),"yyyy年MM月dd日");
            txtTime.setText(timeFormat(mTopicTime.time*1000L,"HH:mm"));
            //与选择时间时一致，按当天偏移的毫秒数计算，不受时区影响
            String[] hourMinute=txtTime.getText().toString().split(":");
            // For example "14:30" gives (14*3600+30*60)*1000 = 52200000 ms past midnight.
            timeSign=String.valueOf((Long.valueOf(hourMinute[0])*3600+Long.valueOf(hourMinute[1])*60)*1000);
            txtTimeLength.setText(DataUtil.getTimeLengthName(mTopicTime.length));
            timeLength=mTopicTime.length;
            // Price and head count are shown as their plain string forms, so checkParams sees
            // these fields as filled.
            txtPrice.setText(mTopicTime.price+"");
            txtPersonCount.setText(mTopicTime.number+"");
        }
    }

    private String timeFormat(long time,String type){
        // A new formatter is built on each call, using the device locale and default time zone.
        SimpleDateFormat format=new SimpleDateFormat(type, Locale.getDefault());
        return format.format(time);
    }

    private void initView(){
        left= findViewById(R.id.title_left_image);
        titleCenter= (TextView) findViewById(R.id.title_center_text);
        titleCenter.setText(R.string.share_time);

        btnPublish= (TextView) findViewById(R.id.publish_now);

        txtDate= (TextView) findViewById(R.id.txt_date_choice);
        txtTime= (TextView) findViewById(R.id.txt_time_choice);
        txtTimeLength= (TextView) findViewById(R.id.time_length_id);
        txtPrice= (EditText) findViewById(R.id.txt_price);
        txtPersonCount= (TextView) findViewById(R.id.person_count);

        pwDate = new DatePickerPopWindow(this, DatePickerPopWindow.Type.YEAR_MONTH_DAY);
        pwTime = new DatePickerPopWindow(this, DatePickerPopWindow.Type.HOURS_MINUTE);
        topicLengthWindow   = new TopicLengthWindow(this);

        pwOptions = new OptionsPopupWindow(this);
        pwOptions.setPicker(Items);
        // Preselects the first entry, "1".
        pwOptions.setSelectOptions(0);
    }

    private void initListener(){
        left.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        txtTimeLength.setOnClickListener(this);
        txtPersonCount.setOnClickListener(this);
        topicLengthWindow.setTimeLengthSelectListener(new TopicLengthWindow.TimeLengthSelectListener() {
            @Override
            public void onTimeLengthSelect(String name, int timeLength) {
                ShareTimeActivity.this.timeLength=timeLength;
                txtTimeLength.setText(name);
            }
        });
        // Only the head-count label changes here; publicTopic later reads the count back from that
        // label.
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                txtPersonCount.setText(Items.get(options1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image://返回
                finish();
                break;
            case R.id.txt_date_choice://选择日期
                // The window is dimmed to half opacity while the popup is up, and the dismiss
                // listener restores full opacity.
                hideKeyboard();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                pwDate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // A PopupWindow holds a single dismiss listener, so registering it on each click
                // replaces the previous one.
                pwDate.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                pwDate.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        txtDate.setText(year+"年"+month+"月"+day+"日");
                        // Rebuilding dateSign from the shown text keeps it equal to midnight of
                        // the chosen day in the default time zone.
                        dateSign=getTime(txtDate.getText().toString(),"yyyy年MM月dd日");
                    }
                });
                break;
            case R.id.txt_time_choice://选择时间
                hideKeyboard();
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 0.5f;
                getWindow().setAttributes(wl);
                pwTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                pwTime.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                pwTime.setOnTimeSelectListener(new DatePickerPopWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String year, String month, String day, String hour, String minute) {
                        txtTime.setText(hour+":"+minute);
                        // Example: hour "09" and minute "05" give (9*3600+5*60)*1000 = 32700000
                        // ms.
                        timeSign=String.valueOf((Long.valueOf(hour)*3600+Long.valueOf(minute)*60)*1000);
                    }
                });
                break;
            case R.id.time_length_id://选择时长
                hideKeyboard();
                // The duration window reports back through the listener set in initListener, which
                // updates both timeLength and its label.
                topicLengthWindow.show();
                break;
            case R.id.person_count://能容纳人数
                hideKeyboard();
                WindowManager.LayoutParams wp = getWindow().getAttributes();
                wp.alpha = 0.5f;
                getWindow().setAttributes(wp);
                // Unlike the date and time pickers, this popup's selection listener was set once
                // in initListener.
                pwOptions.showAtLocation(txtPersonCount, Gravity.BOTTOM, 0, 0);
                pwOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case R.id.publish_now://立即发布
                // Nothing is sent unless every field passes validation.
                if (checkParams()){
                    publicTopic();
                }
                break;
        }
    }
    //校验发布时间的参数是否正确
    private boolean checkParams(){
        // Checks run in a fixed order and only the first failure is shown as a toast; the result
        // is true only when every check passes.
        boolean checkState=false;
       if (txtDate.getText().length()==0){//判断日期
           Toast.makeText(this,"请填写日期",Toast.LENGTH_SHORT).show();
       }else if (txtTime.getText().length()==0){//判断时间
           Toast.makeText(this,"请填写时间",Toast.LENGTH_SHORT).show();
       }else if (txtPersonCount.getText().length()==0){//判断人数
           Toast.makeText(this,"请填写人数",Toast.LENGTH_SHORT).show();
       }else if (txtTimeLength.getText().length()==0){//判断时长
           Toast.makeText(this,"请填写时长",Toast.LENGTH_SHORT).show();
       }else {
           // Midnight of the chosen day plus the in-day offset gives the chosen moment in ms; for
           // example, a day's midnight plus 52200000 is 14:30 that day.
           long datetime=Long.parseLong(dateSign)+Long.parseLong(timeSign);//选择的时间
           long current=System.currentTimeMillis();
           // A time equal to now is rejected as well, not only times in the past.
           if (current>=datetime){
               Toast.makeText(this,"不能小于当前时间",Toast.LENGTH_SHORT).show();
           }else if (txtPrice.getText().length()==0){
               Toast.makeText(this,"请填写单价",Toast.LENGTH_SHORT).show();
           }else if (DataUtil.isPriceTooLow(txtPrice.getText().toString())){
               Toast.makeText(this,"单价必须大于10元",Toast.LENGTH_SHORT).show();
           }else {
               checkState=true;
           }
       }
       return checkState;
    }

    /**
     * Epoch milliseconds of the chosen day's midnight, as a decimal string.
     */
    private String dateSign;
    /**
     * Milliseconds from midnight to the chosen clock time, as a decimal string.
     */
    private String timeSign;
    /**
     * Parses user_time with the given pattern in the default locale and time zone and returns the
     * epoch milliseconds as a string; on a ParseException it prints the trace and returns null.
     */
    private String getTime(String user_time,String formatType) {
        SimpleDateFormat sdf=new SimpleDateFormat(formatType, Locale.getDefault());
        String time = null;
        try {
            Date d = sdf.parse(user_time);
            long l = d.getTime();
            time = String.valueOf(l);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    //发布或编辑分享时间
    private void publicTopic(){
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who=this;
        httpEntity.params=new HashMap<>();
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        // Edit mode names the existing slot by id, while a new slot is attached to its topic by
        // topic_id.
        if (mTopicTime !=null){
            httpEntity.params.put("id",mTopicTime.id+"");
        }else {
            httpEntity.params.put("topic_id",topicId+"");
        }
        // The server takes seconds, and each part is divided by 1000 on its own; for example, a
        // timeSign of 52200000 contributes 52200.
        httpEntity.params.put("time",String.valueOf(Long.parseLong(dateSign)/1000+Long.parseLong(timeSign)/1000));
        // number and price are sent as the text shown in their fields, not as parsed numbers.
        httpEntity.params.put("number",txtPersonCount.getText().toString());
        httpEntity.params.put("price",txtPrice.getText().toString());
        httpEntity.params.put("length",timeLength+"");
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                if (mTopicTime !=null){
                    Toast.makeText(ShareTimeActivity.this,"编辑成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(ShareTimeActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                }
                // The same action is broadcast for both create and edit, so receivers can't tell
                // which one happened.
                Intent intent=new Intent("broadcast.action.add.topic");
                sendBroadcast(intent);
                finish();
            }
            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(ShareTimeActivity.this,responseTip,Toast.LENGTH_SHORT).show();
            }
        };
        // The endpoint matches the mode chosen above: update when editing, share when creating.
        if (mTopicTime !=null){
            TopicService.ShareTime(this,httpEntity, HttpUrl.UPDATE_TIME);
        }else {
            TopicService.ShareTime(this,httpEntity, HttpUrl.SHARE_TIME);
        }
    }
}
