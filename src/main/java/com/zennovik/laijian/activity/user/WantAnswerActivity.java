/*
 * Lets the user answer a received question with a recorded video. It shows the asker's name,
 * question and avatar from the intent and opens the recorder for a result. From the returned video
 * it takes one frame, saves it as a PNG thumbnail, and later uploads the thumbnail and video
 * together with the question and topic ids. path and img_path are the shared state:
 * onActivityResult and saveFile set them, re-recording clears them, complete checks them, and
 * onDestroy uses them to delete both files. A successful upload opens the home screen and closes
 * this one.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.BeautyActivity;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.home.VideoPlayActicity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 向"TA"回答界面
 */
public class WantAnswerActivity extends BaseActivity implements View.OnClickListener {


    private ImageView add_video;
    private ImageView back;
    private TextView user_name;
    private TextView content;
    private ImageView user_icon;
    private TextView re_record;
    private TextView complete;
    private TextView title;
    private String asker_name;
    private String asker_content;
    private String upfile_path;
    private String id;
    private String topic_id;
    private String ques;
    private ImageView img;
    private RelativeLayout video_layout;
    private RelativeLayout pic_layout;
    /**
     * Path of the video returned by the recorder; null until a recording comes back or after a
     * re-record clears it.
     */
    private String path;
    /**
     * Path of the saved thumbnail; set only once a frame was extracted and saveFile ran, and reset
     * to null if that write throws.
     */
    private String img_path;
    private File image;
    private File video;
    private ImageView record_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myanswer_layout);
        Intent intent=getIntent();
        asker_name=intent.getStringExtra("name");
        asker_content=intent.getStringExtra("content");
        upfile_path=intent.getStringExtra(IntentParam.UPFILE);
        id=intent.getStringExtra(IntentParam.QUES_ID);
        topic_id=intent.getStringExtra(IntentParam.TOPIC_ID);
        ques=intent.getStringExtra(IntentParam.QUES);
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        add_video.setOnClickListener(this);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        video_layout.setOnClickListener(this);
        record_video.setOnClickListener(this);
    }

    /**
     * 初始化页面信息
     */
    private void initData() {
        user_name.setText(asker_name);
        content.setText(asker_content);
        Glide.with(this)
                .load(upfile_path)
                .placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.loading_placeholder)
                .transform(DataUtil.circleTransform)
                .into(user_icon);
    }

    /**
     * 获取控件
     */
    private void initViews() {
        title= (TextView) findView(R.id.title_center_text);
        title.setText("向Ta解答");
        img= (ImageView) findView(R.id.img);
        video_layout=(RelativeLayout)findView(R.id.video_layout);
        pic_layout=(RelativeLayout)findView(R.id.add_video_layout);
        user_name=(TextView) findView(R.id.asker_name);
        content=(TextView) findView(R.id.problem_detail);
        user_icon=(ImageView) findView(R.id.user_icon);
        add_video=(ImageView) findView(R.id.add_video);
        back= (ImageView) findView(R.id.title_left_image);
        re_record=(TextView) findView(R.id.re_record);
        complete= (TextView) findView(R.id.complete);
        record_video= (ImageView) findView(R.id.activity_my_answer_record_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.add_video:
                Intent recordIntent=new Intent(this,BeautyActivity.class);
                // RECORD is the request code onActivityResult waits for. The re-record branch uses
                // the same value.
                startActivityForResult(recordIntent, CommonValue.RECORD);
                break;
            case R.id.video_layout:
                Intent intent1=new Intent(this,VideoPlayActicity.class);
                // path is passed unchanged and is null if no recording has returned yet.
                intent1.putExtra("video",path);
                startActivity(intent1);
                break;
            case R.id.activity_my_answer_record_iv:
                // Re-recording shows the add-video area again, deletes the previous video and
                // thumbnail, and clears both paths, so complete refuses to upload until a new
                // recording returns a frame.
                pic_layout.setVisibility(View.VISIBLE);
                if (path != null) {
                    File videoFile = new File(path);
                    videoFile.delete();
                }
                if (img_path != null) {
                    File thumbnailFile=new File(img_path);
                    thumbnailFile.delete();
                }
                path = null;
                img_path = null;
                //再次录制
                Intent intent=new Intent(this,BeautyActivity.class);
                startActivityForResult(intent, CommonValue.RECORD);
                break;
            case R.id.complete:
                Log.i("<-->","video:"+path+"_img:"+img_path);
                // Both paths are required. Because img_path is set only after a frame was read, a
                // recording with no readable frame cannot be uploaded.
                if(path==null || img_path==null){
                    Toast.makeText(this,"请先录制视频哦~~",Toast.LENGTH_SHORT).show();
                }else{
                    image=new File(img_path);
                    video=new File(path);
                    //上传
                    upLoadVideo();
                }

                break;
            default:
                break;
        }
    }

    private void upLoadVideo() {
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who=this;
        httpEntity.params=new HashMap<>();
        httpEntity.files=new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id",topic_id);
        httpEntity.params.put("ques",ques);
        httpEntity.params.put("ques_id",id);
        // The thumbnail and video go under the "img" and "vod" keys, while the user, topic and
        // question ids travel as plain parameters.
        httpEntity.files.put("img",image);
        httpEntity.files.put("vod",video);
        httpEntity.httpListener=new HttpEntity.HttpListener() {

            @Override
            public void onSuccess(String response) {
                // finish() leads to onDestroy, and since both paths are still set there, the local
                // video and thumbnail are deleted after a successful upload.
                hiddenLoading();
                Toast.makeText(WantAnswerActivity.this,"回答完成",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(WantAnswerActivity.this,NewHomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // The paths are kept on failure, so the user can tap complete again to retry the
                // same files.
                Toast.makeText(WantAnswerActivity.this,responseTip,Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        TopicService.AnswerTo(this,httpEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any RECORD result that carries a data intent is processed.
        if (requestCode==CommonValue.RECORD) {
            if (data != null) {
                Bitmap bitmap =null;
                // path is replaced before any frame is read, so it points at the new video even if
                // no thumbnail results.
                path = data.getStringExtra("videoPath");
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                boolean isCreate = false;
                // Asks a retriever for a frame once. Without a frame no thumbnail is made and the
                // preview is not shown.
                if (!isCreate){
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // getFrameAtTime() with no argument returns a representative frame, or null if
                    // none can be produced. release sits in its own try so an error there does not
                    // stop the thumbnail handling.
                    media.setDataSource(path);
                    //获取视频中一帧的bitmap对象
                    bitmap = media.getFrameAtTime();
                    try {
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(bitmap!=null){
                        isCreate=true;
                    }
                }
                // When a frame exists, it becomes the preview, the add-video area is hidden and
                // the re-record button is shown. The frame is then saved under a name like
                // "LAIJIAN_<current millis>.png", which keeps names distinct between recordings.
                if (bitmap!=null) {
                    img.setImageBitmap(bitmap);
                    pic_layout.setVisibility(View.GONE);
                    record_video.setVisibility(View.VISIBLE);
                    Log.i("<----", "bitmap_ok");
                    try {
                        saveFile(bitmap, "LAIJIAN_" + System.currentTimeMillis() + ".png");
                    } catch (IOException e) {
                        img_path = null;
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Thumbnails go to a VideoRecorderPic folder under the shared Movies directory, which is
        // created on first use.
        String picPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +
                File.separator+"VideoRecorderPic";
        File dirFile = new File(picPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        // img_path is set before anything is written; onActivityResult clears it if the write
        // below throws.
        img_path=dirFile.getAbsolutePath()+ File.separator+fileName;
        File myCaptureFile = new File(dirFile.getAbsolutePath()+ File.separator+fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // PNG is lossless, so Android ignores the quality value 80 here.
        bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
        bos.flush();
        bos.close();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only when both paths are set; a video for which no frame was read keeps its
        // file.
        if(path!=null && img_path!=null){
            File videoFile = new File(path);
            videoFile.delete();
            File thumbnailFile=new File(img_path);
            thumbnailFile.delete();
        }
        super.onDestroy();
    }
}
