/*
 * Plays one video full screen from the path in the "video" extra. A MediaController is attached
 * and playback starts on creation, the back image finishes the activity, and playback is stopped
 * in onDestroy.
 */
package com.zennovik.laijian.activity.home;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennovik.laijian.R;

public class VideoPlayActicity extends Activity implements View.OnClickListener {
    private VideoView vv;
    private ImageView back;
    private TextView video_name;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("video");
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_playing);
        initViews();
        initListener();
        initVideo();
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        video_name = (TextView) findViewById(R.id.video_name);
        vv = (VideoView) findViewById(R.id.vv);
    }

    private void initVideo() {
        //为VideoView创建一个控制器
        MediaController mc = new MediaController(this);
        //将VideoView设置上控制器
        vv.setMediaController(mc);
        //控制器显示
        mc.setVisibility(View.VISIBLE);
        //加载指定的视频文件
        if (path != null) {
            // The path is parsed as a URI; without the extra no source is set.
            vv.setVideoURI(Uri.parse(path));
        }
        //开始播放视频
        vv.start();
        //视频完成回调
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv.resume();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the activity is torn down.
        vv.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
