package com.zennovik.laijian.bvideo.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;

import com.zennovik.laijian.bvideo.beauty.core.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The one camera of the recorder screen (android.hardware.Camera) and the MediaRecorder that
 * records from it. All calls are made on the main thread.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";
    private static CameraInterface instance;

    private Camera mCamera;
    private int mCameraId;
    /**
     * Facing wanted by the next open. The front camera is tried first.
     */
    private boolean mFront = true;
    private int mMediaType;
    private float mPreviewRate;
    private boolean mPreviewing;
    private SurfaceTexture mTexture;
    private int mDisplayRotation;

    private MediaRecorder mRecorder;
    private File mRecordFile;
    private File mLastFile;

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /**
     * Opens the wanted camera, or the other one when the wanted facing does not exist. Returns
     * false when there is no camera or it cannot be opened (in use, disabled, no permission).
     */
    public boolean openCamera(int mediaType) {
        mMediaType = mediaType;
        if (mCamera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return false;
        }
        int wanted = mFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.w(TAG, "open camera " + id + " failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            return false;
        }
        mCameraId = id;
        Camera.getCameraInfo(id, info);
        mFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mPreviewing = false;
        return true;
    }

    /**
     * Wanted height/width shape of the preview; applied when the preview starts.
     */
    public void setPreviewRate(float previewRate) {
        mPreviewRate = previewRate;
    }

    /**
     * Shows the preview in the texture. displayRotation is the screen rotation in degrees.
     */
    public boolean startPreview(SurfaceTexture texture, int displayRotation) {
        mTexture = texture;
        mDisplayRotation = displayRotation;
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (mMediaType == MediaType.MEDIA_RECORD) {
                params.setRecordingHint(true);
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(getPreviewOrientation());
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "start preview failed", e);
            mPreviewing = false;
        }
        return mPreviewing;
    }

    /**
     * The supported size whose width/height is closest to the preview rate, the larger on a tie.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || mPreviewRate <= 0) {
            return null;
        }
        // Camera sizes are landscape, so compare against the long side over the short side.
        float target = mPreviewRate < 1 ? 1 / mPreviewRate : mPreviewRate;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            float diff = Math.abs((float) s.width / s.height - target);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width > best.width)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int getPreviewOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + mDisplayRotation) % 360) % 360;
        }
        return (info.orientation - mDisplayRotation + 360) % 360;
    }

    private int getRecordOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + mDisplayRotation) % 360;
        }
        return (info.orientation - mDisplayRotation + 360) % 360;
    }

    public boolean isOpened() {
        return mCamera != null;
    }

    public boolean isPreviewing() {
        return mCamera != null && mPreviewing;
    }

    public boolean isFront() {
        return mFront;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * Opens the camera of the other facing and shows it in the same texture. Ignored while
     * recording or when there is only one camera.
     */
    public void switchCamera() {
        if (isRecording() || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        mFront = !mFront;
        if (openCamera(mMediaType) && mTexture != null) {
            startPreview(mTexture, mDisplayRotation);
        }
    }

    /**
     * Records the previewed camera (and the microphone when withAudio) into an .mp4 file.
     */
    public boolean startRecording(File file, boolean withAudio) {
        if (!isPreviewing() || isRecording()) {
            return false;
        }
        CamcorderProfile profile = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P)
                : CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
        MediaRecorder recorder = new MediaRecorder();
        try {
            mCamera.unlock();
            recorder.setCamera(mCamera);
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (profile != null) {
                recorder.setVideoFrameRate(profile.videoFrameRate);
                recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                recorder.setVideoEncodingBitRate(profile.videoBitRate);
                if (withAudio) {
                    recorder.setAudioEncodingBitRate(profile.audioBitRate);
                    recorder.setAudioSamplingRate(profile.audioSampleRate);
                    recorder.setAudioChannels(profile.audioChannels);
                }
            }
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOrientationHint(getRecordOrientation());
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "start recording failed", e);
            recorder.release();
            relockCamera();
            file.delete();
            return false;
        }
        mRecorder = recorder;
        mRecordFile = file;
        return true;
    }

    /**
     * Ends the recording. A finished file becomes the output path; a file too short to hold a
     * frame makes MediaRecorder.stop fail and is deleted.
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
            mLastFile = mRecordFile;
        } catch (RuntimeException e) {
            Log.w(TAG, "stop recording failed", e);
            mRecordFile.delete();
        }
        mRecorder.release();
        mRecorder = null;
        mRecordFile = null;
        relockCamera();
    }

    private void relockCamera() {
        try {
            mCamera.lock();
        } catch (RuntimeException e) {
            Log.w(TAG, "lock camera failed", e);
        }
    }

    /**
     * The file being recorded, else the last finished one, else null.
     */
    public String getOutputPath() {
        File file = mRecordFile != null ? mRecordFile : mLastFile;
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Finishes any recording and gives the camera back to the system. The texture is kept so the
     * preview can come back on resume.
     */
    public void onPause() {
        stopRecording();
        releaseCamera();
    }

    public void onDestroy() {
        onPause();
        mTexture = null;
        mLastFile = null;
        mFront = true;
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mPreviewing = false;
    }
}
