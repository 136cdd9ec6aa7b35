/*
 * Publishes a picture post from the image paths passed in the "photolist" extra and the text typed
 * on the screen. onCreate turns a missing extra into an empty list, restores the draft text and
 * lays out the thumbnails. Publishing runs as a chain: a worker thread compresses each image into
 * the app's image directory, then the UI thread uploads all files in one request. The returned
 * attachment ids are joined with commas, and a second request creates the post with the first
 * file's pixel size. Until a post succeeds, every pause copies the text into the static draft.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.util.DisplayUtil;
import cc.cybevel.lib.util.ImageUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.UploadImage;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.service.UploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Publishes a picture post: some text and the images in the "photolist" extra (up to 9 paths).
 * The images are compressed and uploaded together, then the post is created with their
 * attachment ids.
 */
public class FabuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Draft text, kept while the user goes back to the picker to change the images. The picker
     * clears it when it is left without publishing, and a successful post clears it too.
     */
    public static String sayWhat = "";

    private EditText content;
    private GridLayout imageGrid;
    private ArrayList<String> photoList;
    /**
     * Directory for the compressed copies. It is read when the activity object is built, so
     * BaseApplication.imageDirectory must already be non-null then.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();
    /**
     * Set only when the post request succeeds; after that onPause no longer writes the text back
     * into sayWhat.
     */
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu);
        // A launch without the extra gives null here; the empty list makes the publish button show
        // the "choose a photo" toast instead of sending.
        photoList = getIntent().getStringArrayListExtra("photolist");
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        initView();
        showImages();
    }

    private void initView() {
        View left = findView(R.id.title_left_image);
        TextView title = (TextView) findView(R.id.title_center_text);
        TextView publish = (TextView) findView(R.id.title_right_text);
        content = (EditText) findView(R.id.fabu_content);
        imageGrid = (GridLayout) findView(R.id.fabu_images);
        title.setText("发布");
        publish.setText("发布");
        publish.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        publish.setOnClickListener(this);
        // Restores the draft and puts the cursor after it, so typing continues at the end.
        if (sayWhat != null) {
            content.setText(sayWhat);
            content.setSelection(content.getText().length());
        }
    }

    /**
     * One square thumbnail per image, three to a row.
     */
    private void showImages() {
        int columns = 3;
        // Sizes each cell so three cells plus their margins fill the grid's inner width. For
        // example, density 3 gives a margin of 6 px. A 1080 px screen with no padding gives 1080 /
        // 3 - 12 = 348 px, and 348 + 2 * 6 = 360 px per column.
        int margin = (int) (getResources().getDisplayMetrics().density * 2);
        int width = DisplayUtil.getScreenWidth(this) - imageGrid.getPaddingLeft() - imageGrid.getPaddingRight();
        int size = width / columns - 2 * margin;
        imageGrid.setColumnCount(columns);
        // Clears earlier thumbnails so a second call does not add duplicates.
        imageGrid.removeAllViews();
        for (String path : photoList) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            imageGrid.addView(imageView, params);
            Glide.with(this).load(new File(path)).centerCrop().placeholder(R.drawable.loading_placeholder)
                    .into(imageView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The draft survives a trip back to the picker; a published post leaves nothing behind.
        if (!published) {
            sayWhat = content.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // Text alone cannot be published; at least one image is required.
                if (photoList.isEmpty()) {
                    Toast.makeText(this, "请选择你喜欢的相片", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    publish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compresses the images off the main thread, then uploads them.
     */
    private void publish() {
        showLoading();
        // The worker thread reads this snapshot, so later changes to photoList do not affect the
        // loop.
        final List<String> sources = new ArrayList<>(photoList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                for (int i = 0; i < sources.size(); i++) {
                    // Adding the index to the millisecond timestamp keeps the names apart when
                    // several images are compressed within the same millisecond.
                    String target = temp + "/" + System.currentTimeMillis() + "_" + i + ".jpg";
                    try {
                        ImageUtils.compress(sources.get(i), 70, 1080, 1080, target);
                        // files gets exactly one entry per source, either the compressed copy or
                        // the original, in the same order. This means files.get(0) is always the
                        // first chosen image.
                        files.add(new File(target));
                    } catch (IOException e) {
                        // The original is sent when it cannot be compressed.
                        Log.e(TAG, e.getMessage(), e);
                        files.add(new File(sources.get(i)));
                    }
                }
                // The upload request is started back on the UI thread, where its failure path
                // shows a toast and hides the loading view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(files);
                    }
                });
            }
        }).start();
    }

    private void upload(final List<File> files) {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.filesArray = files;
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                UploadImage uploadImage = new Gson().fromJson(response, UploadImage.class);
                // Every image must have been stored, or the post would lose pictures.
                if (uploadImage == null || uploadImage.success == null
                        || uploadImage.success.size() != files.size()) {
                    onUploadFailure();
                    return;
                }
                // The ids are joined in the server's order, and the trailing comma is then cut
                // off. For example, ids 12, 15 and 20 give "12,15,20," and then "12,15,20". The
                // list here is never empty, because its size equals files.size(), which is at
                // least 1.
                String ids = "";
                for (Image image : uploadImage.success) {
                    ids += image.id + ",";
                }
                ids = ids.substring(0, ids.length() - 1);
                // The first file, compressed or original, is measured as the cover.
                addPost(ids, files.get(0));
            }

            @Override
            public void onFailure(int code, String responseTip) {
                onUploadFailure();
            }
        };
        UploadService.uploads(this, entity);
    }

    private void onUploadFailure() {
        hiddenLoading();
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the post. The first image's size goes along so the feed can lay out its cover.
     */
    private void addPost(String ids, File cover) {
        // inJustDecodeBounds reads only the width and height without allocating pixels. If the
        // file cannot be decoded, Android sets outWidth and outHeight to -1, and those values are
        // sent.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cover.getAbsolutePath(), options);

        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // The text may be empty after trimming, and the post is still sent with only images.
        entity.params.put("content", content.getText().toString().trim());
        entity.params.put("upfile", ids);
        entity.params.put("img_width", String.valueOf(options.outWidth));
        entity.params.put("img_height", String.valueOf(options.outHeight));
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                // Set before finish(): the onPause that follows must not copy the text back into
                // the draft that is cleared on the next line.
                published = true;
                sayWhat = "";
                Toast.makeText(FabuActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                // The home screen relays this as the refresh of the "new" feed.
                LocalBroadcastManager.getInstance(FabuActivity.this)
                        .sendBroadcast(new Intent(IntentParam.REFRESH_FILTER));
                // Back to the home screen, closing the picker that may sit below this screen.
                Intent intent = new Intent(FabuActivity.this, NewHomeActivity.class);
                // If NewHomeActivity is already in the task, CLEAR_TOP finishes every activity
                // above it. SINGLE_TOP then hands the intent to that existing instance instead of
                // creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                // published stays false, so the text and images remain and the user can press
                // publish again.
                Toast.makeText(FabuActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.AddHot(this, entity);
    }
}
