/*
 * Full-screen camera screen that records video through MagicCameraDisplay with a switchable beauty
 * filter. onCreate builds the views, wires the buttons to onClick, opens the camera singleton and
 * creates the display, and applies the beauty filter half a second later. The shutter starts
 * recording and a one-second Timer, whose task posts to timeHandler, which advances a progress bar
 * capped at 180 ticks. A second shutter tap, or passing the cap, returns the display's output path
 * as the result extra "videoPath" and finishes. Lifecycle callbacks forward pause, resume and
 * destroy to the camera singleton and the display.
 */
package com.zennovik.laijian.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bvideo.beauty.core.MediaType;
import com.zennovik.laijian.bvideo.beauty.filter.GPUImageFilter;
import com.zennovik.laijian.bvideo.beauty.filter.MagicCameraDisplay;
import com.zennovik.laijian.bvideo.beauty.utils.MagicFilterFactory;
import com.zennovik.laijian.bvideo.camera.CameraInterface;
import com.zennovik.laijian.bvideo.utils.DisplayUtil;
import com.zennovik.laijian.common.CommonValue;

import java.util.Timer;
import java.util.TimerTask;

public class BeautyActivity extends Activity implements View.OnClickListener {

    public static final String RECORD_MOVIE_PATH = "movie_path";

    private ImageView change_camera;
    private ImageView back;
    private ProgressBar progress;
    private GLSurfaceView glSurfaceView;
    private MagicCameraDisplay mMagicCameraDisplay;
    private ImageView record_shutter;
    private ImageView beautySwitch;

    private String videoPath;
    private boolean mIsRecording;
    private boolean mIsSufaceCreated;
    private MediaRecorder mRecorder = new MediaRecorder();

    /**
     * Whether the beauty filter is on; starts true to match the filter openBeauty applies at
     * start-up and the selected switch state set in initView.
     */
    private boolean beauty = true;
    /**
     * Seconds counted by timeHandler while recording, used directly as the progress value against
     * the maximum of 180.
     */
    private int startTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_beauty_layout);
        initView();
        initListener();
        initSurface();
    }

    private void initSurface() {
        // A failed open only shows a toast; setup carries on and the display is still created.
        if (!CameraInterface.getInstance().openCamera(MediaType.MEDIA_RECORD)) {
            Toast.makeText(BeautyActivity.this, "您的相机不可用，请检查相机是否被禁用", Toast.LENGTH_SHORT).show();
        }
        mMagicCameraDisplay = new MagicCameraDisplay(BeautyActivity.this, glSurfaceView, MediaType.MEDIA_RECORD);
        // The Handler is created on the main thread, so the filter is applied there 500 ms after
        // the display is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openBeauty();
            }
        }, 500);
        float previewRate = DisplayUtil.getScreenRate(this);//获得合适的预览尺寸
        CameraInterface.getInstance().setPreviewRate(previewRate);
        mMagicCameraDisplay.isFront();
    }

    private void closeBeauty() {
        // Filter index 0 is applied when beauty is turned off; openBeauty uses index 1.
        GPUImageFilter mFilter = MagicFilterFactory.getFilters(0, BeautyActivity.this);
        mMagicCameraDisplay.setFilter(mFilter);
    }

    private void openBeauty() {
        GPUImageFilter mFilter = MagicFilterFactory.getFilters(1, BeautyActivity.this);
        mMagicCameraDisplay.setFilter(mFilter);
    }

    private void initListener() {
        record_shutter.setOnClickListener(this);
        change_camera.setOnClickListener(this);
        back.setOnClickListener(this);
        beautySwitch.setOnClickListener(this);
    }

    private void initView() {

        change_camera = (ImageView) findViewById(R.id.change_camera);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.camera_preview);
        back = (ImageView) findViewById(R.id.back);
        progress = (ProgressBar) findViewById(R.id.jindu);
        record_shutter = (ImageView) findViewById(R.id.record_shutter);
        beautySwitch = (ImageView) findViewById(R.id.activity_record_beauty_ib);

        // One progress step per timer tick, so the bar fills after 180 seconds of recording.
        progress.setMax(180);
        beautySwitch.setSelected(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.activity_record_beauty_ib:

                // Applies the opposite of the current state and then flips the flag, so the flag,
                // the switch's selected look and the filter stay in step.
                if (beauty) {
                    closeBeauty();
                } else {
                    openBeauty();
                }
                beauty = !beauty;
                beautySwitch.setSelected(beauty);
                break;
            case R.id.change_camera:

                mMagicCameraDisplay.switchCamera();
                break;

            case R.id.record_shutter:

                // Second tap: stops recording, cancels the counter and returns the display's
                // output path to the caller with result code CommonValue.RECORD.
                if (mIsRecording) {
                    stopRecording();
                    timer.cancel();
                    timer = null;
                    startTime = 0;
                    Intent intent = new Intent();
                    intent.putExtra("videoPath", mMagicCameraDisplay.getMediaOutPath());
                    setResult(CommonValue.RECORD, intent);
                    finish();
                } else {
                    // First tap: the timer made with the activity is cancelled and replaced by a
                    // fresh one that runs mTimerTask every second after a one-second delay.
                    startRecording();

                    timer.cancel();
                    timer=new Timer();
                    timer.schedule(mTimerTask, 1000, 1000);
                    record_shutter.setImageResource(R.drawable.record_start);

                }
                break;

        }
    }

    private void startRecording() {

        mIsRecording = true;
        mMagicCameraDisplay.startRecording();
    }

    private void stopRecording() {

        mIsRecording = false;
        mMagicCameraDisplay.stopRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRecording) {
            mMagicCameraDisplay.startRecording();
        }
        if (mMagicCameraDisplay != null) {
            mMagicCameraDisplay.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraInterface.getInstance().onPause();
        if (mIsRecording) {
            mMagicCameraDisplay.stopRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        CameraInterface.getInstance().onPause();
        if (mIsRecording) {
            mMagicCameraDisplay.stopRecording();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        CameraInterface.getInstance().onDestroy();
        if (mMagicCameraDisplay != null) {
            mMagicCameraDisplay.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mRecorder.release();
    }

    /**
     * Created with the activity so onClick can cancel it before the first recording; it is set to
     * null after a shutter stop and in onDestroy.
     */
    private Timer timer=new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts message 1 to timeHandler instead of
     * touching views itself.
     */
    TimerTask mTimerTask=new TimerTask() {
        @Override
        public void run() {
            // 需要做的事:发送消息
            Message msg = new Message();
            msg.what = 1;
            timeHandler.sendEmptyMessage(msg.what);
        }
    };

    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: after the 180th tick startTime is 180 and the bar is full; the 181st
                // tick takes the else branch, resets the bar and finishes with the output path as
                // the result.
                if (startTime < 180) {
                    startTime++;
                    progress.setProgress(startTime);
                } else {
                    timer.cancel();
                    record_shutter.setImageResource(R.drawable.record_pre);
                    progress.setProgress(0);
                    Intent intent = new Intent();
                    intent.putExtra("videoPath", mMagicCameraDisplay.getMediaOutPath());
                    setResult(CommonValue.RECORD, intent);

                    finish();

                }
            }
        }
    };

}
