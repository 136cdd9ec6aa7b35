/*
 * Lets the user write a topic with a title, content and images, either as a new topic (MODE_ADD)
 * or by editing an existing one whose id comes from the IntentParam.ID extra. In edit mode it
 * first loads the topic detail, fills the form from it and offers a delete action behind a
 * confirmation dialog. Images are handled by an ImagePickerSelectorFragment, whose uploaded image
 * ids are sent as the "upfile" parameter. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, keeps the image counter text current. Saving a draft sends status 2
 * and publishing sends status 0; both pass through checkData before sending the add or edit
 * request.
 */
package com.zennovik.laijian.activity.topic;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.ImagePickerSelectorFragment;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;

import java.util.ArrayList;
import java.util.HashMap;

public class AddTopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the "mode" extra; when the extra is absent, onCreate falls back to MODE_ADD.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    private int mode;
    private View back;
    private TextView saveDrafts, publishNow, txtImageCount;
    private EditText topicTitle, topicContent;
    /**
     * Upper limit passed to the picker as "imageCount" and shown as the second number in the
     * counter text.
     */
    public int maxImageAccount = 9;
    private ImagePickerSelectorFragment pickerImages;
    /**
     * Set to 2 (draft) or 0 (publish) just before each add or edit request; the success callbacks
     * branch on the value that was sent.
     */
    private int status;
    /**
     * Read from the IntentParam.ID extra and 0 when the extra is absent; it is sent with the
     * detail, delete, add and edit requests.
     */
    private int topicId;
    private Dialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        mode = getIntent().getIntExtra("mode", MODE_ADD);
        topicId = getIntent().getIntExtra(IntentParam.ID, 0);
        initView();
        if (mode == MODE_ADD) {
            // In add mode the picker is created at once with no images. In edit mode it is created
            // only after the detail request succeeds, so pickerImages stays null until then.
            initSelectImageData(null);
        } else {
            TextView right = (TextView) findView(R.id.title_right_text);
            right.setText(R.string.delete);
            right.setOnClickListener(this);
            // The dialog is only built in edit mode, and the title_right_text click is only wired
            // here, so deleteDialog.show() in onClick can only run when the dialog exists.
            deleteDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.tip_title)
                    .setMessage("是否删除该草稿？")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        initListener();
        initData();
        // The receiver updates the counter on each "updatePhotoNum" broadcast; this registration
        // is paired with the unregisterReceiver call in onDestroy.
        IntentFilter intentFilter = new IntentFilter("updatePhotoNum");
        updatePhotoNum = new updatePhotoNum();
        registerReceiver(updatePhotoNum, intentFilter);
        topicTitle.requestFocus();
    }


    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.my_topic_title);
        back = findViewById(R.id.title_left_image);
        saveDrafts = (TextView) findViewById(R.id.save_drafts);
        publishNow = (TextView) findViewById(R.id.action_next);
        topicTitle = (EditText) findViewById(R.id.edit_title_name);
        topicContent = (EditText) findViewById(R.id.edit_title_content);
        txtImageCount = (TextView) findViewById(R.id.txt_image_count);
    }

    private void initListener() {
        this.back.setOnClickListener(this);
        this.saveDrafts.setOnClickListener(this);
        this.publishNow.setOnClickListener(this);
    }

    /**
     * Only edit mode loads anything; in add mode the form starts empty.
     */
    private void initData() {
        if (mode != MODE_ADD) {
            showLoading();
            HttpEntity httpEntity = new HttpEntity();
            httpEntity.who = this;
            httpEntity.params = new HashMap<>();
            // The session values come from BaseApplication.user, so a logged-in user must be set
            // before this screen opens.
            httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
            httpEntity.params.put("id", "" + topicId);
            httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
            httpEntity.httpListener = new HttpEntity.HttpListener() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    Topic topicDetail = gson.fromJson(response, Topic.class);
                    // Fills the text fields and creates the picker with the server's images, which
                    // replaces any picker created earlier.
                    initData(topicDetail);
                    hiddenLoading();
                }

                @Override
                public void onFailure(int code, String responseTip) {
                    hiddenLoading();
                    Toast.makeText(AddTopicActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                }
            };
            TopicService.TopicDetail(this, httpEntity);
        }
    }

    private void initData(Topic topic) {
        topicTitle.setText(topic.title);
        topicContent.setText(topic.content);
        ArrayList<Image> images = new ArrayList<>();
        // The images are copied into an ArrayList because Bundle.putParcelableArrayList only
        // accepts that type.
        images.addAll(topic.upfiles);
        initSelectImageData(images);
    }

    @Override
    public void onClick(View v) {
        // Save and publish follow the same path and differ only in the status they set; the mode
        // decides whether a new topic is created or the existing id is updated.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.save_drafts:
                if (checkData()) {
                    status = 2;//草稿
                    if (mode == MODE_ADD) {
                        publicTopic();
                    } else {
                        edit();
                    }
                }
                break;
            case R.id.title_right_text:
                deleteDialog.show();
                break;
            case R.id.action_next:
                if (checkData()) {
                    status = 0;//正式话题
                    if (mode == MODE_ADD) {
                        publicTopic();
                    } else {
                        edit();
                    }
                }
                break;

        }
    }

    private void delete() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("id", "" + topicId);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(AddTopicActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.delete(this, httpEntity);
    }

    /**
     * Checks run in order and stop at the first failure: title, then content (text made only of
     * whitespace counts as empty), then uploads still in progress, then at least one image.
     */
    private boolean checkData() {
        boolean flag = false;
        if (TextUtils.isEmpty(topicTitle.getText().toString().trim())) {
            Toast.makeText(this, "请填写话题名称", Toast.LENGTH_SHORT).show();
            return flag;
        }
        if (TextUtils.isEmpty(topicContent.getText().toString().trim())) {
            Toast.makeText(this, "请填写话题描述", Toast.LENGTH_SHORT).show();
            return flag;
        }
        // While any image is still uploading, the send is blocked without a toast.
        if (pickerImages != null && pickerImages.hasUploading()) {
            return flag;
        }
        // A null picker, as in edit mode before the detail has loaded, counts the same as having
        // no images.
        if (pickerImages == null || TextUtils.isEmpty(pickerImages.getAllImageId())) {
            Toast.makeText(this, "请选择话题图片", Toast.LENGTH_SHORT).show();
            return flag;
        }
        return true;
    }

    private void publicTopic() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("title", topicTitle.getText().toString());
        httpEntity.params.put("content", topicContent.getText().toString());
        httpEntity.params.put("upfile", pickerImages.getAllImageId());
        httpEntity.params.put("status", status + "");
        // In add mode topicId is normally 0, since no id extra is passed.
        httpEntity.params.put("id", "" + topicId);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                setResult(Activity.RESULT_OK);
                // A published topic is parsed from the response only to get its id, which is
                // passed to ShareTimeActivity; a "topic.change" broadcast is then sent before this
                // screen closes.
                if (status == 0) {
                    Gson gson = new Gson();
                    Topic topic = gson.fromJson(response, Topic.class);
                    Intent intent = new Intent(AddTopicActivity.this, ShareTimeActivity.class);
                    intent.putExtra(IntentParam.TOPIC_ID, topic.id);
                    startActivity(intent);
                    Intent intent1 = new Intent("topic.change");//在Action中写上自定义广播的Action
                    sendBroadcast(intent1);
                    finish();
                } else if (status == 2) {
                    Toast.makeText(AddTopicActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddTopicActivity.this, MyTopicActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(AddTopicActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.AddTopic(this, httpEntity);
    }

    /**
     * Builds the same parameters as publicTopic but calls TopicService.edit. On success a draft
     * only closes the screen, and on failure a fixed message is shown instead of the server's
     * text.
     */
    private void edit() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("id", "" + topicId);
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("title", topicTitle.getText().toString());
        httpEntity.params.put("content", topicContent.getText().toString());
        httpEntity.params.put("upfile", pickerImages.getAllImageId());
        httpEntity.params.put("status", status + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                setResult(Activity.RESULT_OK);
                hiddenLoading();
                if (status == 0) {
                    Gson gson = new Gson();
                    Topic topic = gson.fromJson(response, Topic.class);
                    Intent intent = new Intent(AddTopicActivity.this, ShareTimeActivity.class);
                    intent.putExtra(IntentParam.TOPIC_ID, topic.id);
                    startActivity(intent);
                    Intent intent1;
                    intent1 = new Intent("topic.change");//在Action中写上自定义广播的Action
                    sendBroadcast(intent1);
                    finish();
                } else if (status == 2) {
                    Toast.makeText(AddTopicActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(AddTopicActivity.this, "你还未被审核通过,还不能发布话题哦", Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.edit(this, httpEntity);
    }

    /**
     * Each call puts a new picker fragment into banner_photo, so any images picked in the earlier
     * fragment are dropped.
     */
    private void initSelectImageData(ArrayList<Image> images) {
        int logoNum = maxImageAccount;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        pickerImages = new ImagePickerSelectorFragment();
        Bundle logoBundle = new Bundle();
        logoBundle.putInt("imageCount", logoNum);
        logoBundle.putParcelableArrayList("imageList", images);
        pickerImages.setArguments(logoBundle);
        ft.replace(R.id.banner_photo, pickerImages);
        ft.commit();
        updateNum();
    }

    private void updateNum() {
        // Formats the topic_image string with the picker's current image count and the limit, for
        // example 3 and 9.
        txtImageCount.setText(getString(R.string.topic_image, pickerImages.getImageNum(), maxImageAccount));
    }

    private class updatePhotoNum extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNum();
        }
    }

    /**
     * The field has the same name as the class; in `new updatePhotoNum()` the name after `new` is
     * a type, so it refers to the class.
     */
    private updatePhotoNum updatePhotoNum;

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so it is not left attached after the
        // activity is destroyed.
        super.onDestroy();
        //注销在onCreate()方法中注册的广播
        unregisterReceiver(updatePhotoNum);
    }

}
