/*
 * Shows the shared CameraInterface camera in a GLSurfaceView and starts or stops its recordings.
 * The GL thread creates an external texture and a SurfaceTexture on it, then posts the texture to
 * the main thread, which opens the camera and starts the preview into it. Each new camera frame
 * calls requestRender, and onDrawFrame draws the texture over the whole view through the camera's
 * transform matrix. A recording asked for before the preview runs is remembered and started by
 * startPreviewIfReady. The same texture is held in two fields, so that each thread touches only
 * its own; the owner must call onResume and onDestroy.
 */
package com.zennovik.laijian.bvideo.beauty.filter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.WindowManager;

import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bvideo.camera.CameraInterface;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera of CameraInterface in a GLSurfaceView and records it to an .mp4 file.
 * The picture is drawn as it comes from the camera: the GL beauty filter is a renderer that is
 * not rebuilt (see GPUImageFilter), and MediaRecorder records the camera itself.
 */
public class MagicCameraDisplay implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Request code for the permission request in the constructor.
     */
    private static final int PERMISSION_REQUEST = 77;

    /**
     * Passes the positions through unchanged and maps each texture coordinate through the
     * SurfaceTexture matrix, which carries the camera frame's orientation and crop.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Camera frames arrive as an external image, so they must be sampled with samplerExternalOES,
     * which needs the extension line at the top.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * The four corners of clip space in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right. Together they cover the whole viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners in the same order as VERTICES, so each screen corner takes the matching
     * corner of the frame before the transform.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final Context mContext;
    private final GLSurfaceView mGlSurfaceView;
    private final int mMediaType;
    /**
     * Used to move the new texture from the GL thread to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GPUImageFilter mFilter = new GPUImageFilter();
    /**
     * The camera's target, used on the main thread.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * The same texture as seen by the GL thread, which draws it.
     */
    private SurfaceTexture mGlTexture;
    private int mTextureId;
    private int mProgram;
    /**
     * Refilled every frame from getTransformMatrix before drawing.
     */
    private final float[] mTexMatrix = new float[16];
    /**
     * Built once as direct native-order buffers, the form glVertexAttribPointer reads.
     */
    private final FloatBuffer mVertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer mTexBuffer = toBuffer(TEX_COORDS);

    /**
     * Recording asked for while the camera was not previewing yet; started with the preview.
     */
    private boolean mPendingRecord;
    /**
     * Volatile because onDestroy writes it on the main thread and onDrawFrame reads it on the GL
     * thread.
     */
    private volatile boolean mDestroyed;

    public MagicCameraDisplay(Context context, GLSurfaceView glSurfaceView, int mediaType) {
        mContext = context;
        mGlSurfaceView = glSurfaceView;
        mMediaType = mediaType;
        // The client version must be set before setRenderer, and setRenderMode only works after
        // it. With WHEN_DIRTY, a frame is drawn only when onFrameAvailable requests one.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Without the permissions the camera does not open. The camera is opened again in
        // onResume, which follows the permission dialog.
        if (context instanceof Activity && (!hasPermission(Manifest.permission.CAMERA)
                || !hasPermission(Manifest.permission.RECORD_AUDIO))) {
            // The request runs only when the context is an Activity and at least one of the two
            // permissions is missing.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void switchCamera() {
        CameraInterface.getInstance().switchCamera();
    }

    public boolean isFront() {
        return CameraInterface.getInstance().isFront();
    }

    /**
     * Does nothing while a recording runs. Without a preview, the request is remembered and
     * started by startPreviewIfReady.
     */
    public void startRecording() {
        CameraInterface camera = CameraInterface.getInstance();
        if (camera.isRecording()) {
            return;
        }
        if (!camera.isPreviewing()) {
            mPendingRecord = true;
            return;
        }
        // Falls back to the app's private files directory when no image directory is set; mkdirs
        // is harmless if the directory already exists.
        File dir = BaseApplication.imageDirectory != null ? BaseApplication.imageDirectory : mContext.getFilesDir();
        dir.mkdirs();
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        // The second argument tells CameraInterface whether the audio permission is held at this
        // moment.
        camera.startRecording(file, hasPermission(Manifest.permission.RECORD_AUDIO));
    }

    public void stopRecording() {
        // Also cancels a recording still waiting for the preview.
        mPendingRecord = false;
        CameraInterface.getInstance().stopRecording();
    }

    /**
     * The file being recorded, else the last finished recording, else null.
     */
    public String getMediaOutPath() {
        return CameraInterface.getInstance().getOutputPath();
    }

    public void onResume() {
        // On the first resume the texture may not exist yet. In that case startPreviewIfReady
        // returns, and the task posted from onSurfaceCreated calls it again.
        mGlSurfaceView.onResume();
        startPreviewIfReady();
    }

    public void onDestroy() {
        // Set first, so the task posted from onSurfaceCreated and every later onDrawFrame stop
        // early.
        mDestroyed = true;
        mPendingRecord = false;
        // The GL copy is released on the GL thread, so the release cannot overlap updateTexImage
        // in onDrawFrame.
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mGlTexture != null) {
                    mGlTexture.release();
                    mGlTexture = null;
                }
            }
        });
    }

    /**
     * Main thread: once the texture exists, opens the camera if needed, starts its preview and
     * any recording that was waiting for it.
     */
    private void startPreviewIfReady() {
        CameraInterface camera = CameraInterface.getInstance();
        // Stops after destruction, before the GL thread has handed over a texture, or when
        // openCamera returns false.
        if (mDestroyed || mSurfaceTexture == null || !camera.openCamera(mMediaType)) {
            return;
        }
        // The preview is started only once per texture; later calls skip straight to the pending
        // check.
        if (!camera.isPreviewing()) {
            camera.startPreview(mSurfaceTexture, getDisplayRotation());
        }
        // isPreviewing is checked again because startPreview may not have started it. In that case
        // the request stays pending for the next call.
        if (mPendingRecord && camera.isPreviewing()) {
            mPendingRecord = false;
            // The flag is cleared first; with the preview running, startRecording now records
            // instead of deferring again.
            startRecording();
        }
    }

    /**
     * Turns the display's Surface rotation constant into degrees for the preview, for example
     * ROTATION_270 gives 270. Any other value counts as 0.
     */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread with the context current; the texture id is used both by the
        // SurfaceTexture and by every draw.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // External textures allow only clamp-to-edge wrapping; linear filtering smooths scaling to
        // the view size.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);

        // Runs again only when the GL context was lost. The camera then moves to the new texture,
        // and a recording going on goes on in a new file.
        final SurfaceTexture texture = new SurfaceTexture(mTextureId);
        texture.setOnFrameAvailableListener(this);
        // The GL thread uses the texture at once; the main thread receives it only through the
        // post below.
        mGlTexture = texture;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // On a new texture, the camera is paused before the old texture is released, so
                // the camera never writes into a released texture. A recording that was running is
                // carried into mPendingRecord, and startPreviewIfReady then starts it again on the
                // new texture.
                SurfaceTexture old = mSurfaceTexture;
                mSurfaceTexture = texture;
                if (old != null) {
                    CameraInterface camera = CameraInterface.getInstance();
                    mPendingRecord = mPendingRecord || camera.isRecording();
                    camera.onPause();
                    old.release();
                }
                startPreviewIfReady();
            }
        });
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, for example 8 floats give 32 bytes. Native order is what GL
        // expects, and position(0) makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Maps clip space to the whole surface, so the quad fills the view at any size.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Cleared to black every frame, so the view is black before a texture exists and after
        // onDestroy.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mGlTexture == null || mDestroyed) {
            return;
        }
        // Latches the newest camera frame into the texture; this must run on the GL thread, where
        // the texture's context is current.
        mGlTexture.updateTexImage();
        mGlTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
        // Four strip vertices make two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames can arrive on another thread; requestRender only wakes the GL thread to call
        // onDrawFrame.
        mGlSurfaceView.requestRender();
    }
}
