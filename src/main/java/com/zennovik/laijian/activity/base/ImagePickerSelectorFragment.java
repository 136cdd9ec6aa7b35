/*
 * Shows a grid of image thumbnails with an add button, lets the user pick new photos, uploads each
 * one, and gives the host the resulting image ids. The add button is the last child of the
 * GridLayout and thumbnails are inserted before it, so child index i and imgList index i refer to
 * the same image. Images passed in the arguments are shown as already uploaded. A picked photo is
 * compressed into the app's image directory, shown, appended to imgList with uploadType 2 and
 * uploaded; the upload callback then finds its view by hash code and sets uploadType to 1 or 3.
 * The host reads getAllImageId, hasUploading and hasUploadFailure, and receives an updatePhotoNum
 * broadcast whenever the count may have changed.
 */
package com.zennovik.laijian.activity.base;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.util.ImageUtils;
import cc.cybevel.lib.widget.IOSDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.UploadImage;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;
import com.zennovik.laijian.service.UploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：所有需要选择图片
 */
public class ImagePickerSelectorFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ImagePickerSelectorFragment.class.getSimpleName();
    private View addImage;
    private GridLayout imgs;

    /**
     * Directory where compressed copies of picked photos are written before upload.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();
    private Dialog deleteImageDialog;
    /**
     * Tag of the thumbnail whose delete button was last pressed; it is reset to -1 after deletion,
     * so a repeated dialog click removes nothing.
     */
    private int deleteIndex;

    /**
     * Runs parallel to the grid's thumbnail children. uploadType is set to 1 for argument images
     * and finished uploads, 2 while an upload is pending, and 3 after a failed upload.
     */
    private ArrayList<Image> imgList;
    private final int showImageSize = 300;

    private int lineMax = 4;
    /**
     * Starts at one row of four and can be overridden by the imageCount argument.
     */
    private int max = lineMax;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imgs = (GridLayout) inflater.inflate(R.layout.layout_image_add, null);
        imgs.setColumnCount(4);
        addImage = imgs.findViewById(R.id.add_image_button);

        Bundle bundle = getArguments();
        if (bundle != null) {
            max = bundle.getInt("imageCount", lineMax);
            imgList = bundle.getParcelableArrayList("imageList");
            // Images passed as imageList are drawn at once; an empty or missing list is replaced
            // by a new one, so later adds never hit a null list.
            if (imgList != null && !imgList.isEmpty()) {
                initImage(imgList);
            } else {
                imgList = new ArrayList<>();
            }
        } else {
            imgList = new ArrayList<>();
        }

        return imgs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deleteImageDialog = new IOSDialog(getActivity())
                .setItems(new String[]{getString(R.string.delete)})
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                deleteImage();
                                break;
                        }
                    }
                }).createItemDialog();

        addImage.setOnClickListener(this);
    }

    /**
     * Each argument image is tagged with its list index; then a single updatePhotoNum broadcast
     * tells the host the new count.
     */
    private void initImage(ArrayList<Image> list) {
        for (int i = 0; i < list.size(); i++) {
            Image upFile = list.get(i);
            addImageByNetwork(upFile, i);
        }
        Intent intent = new Intent();
        intent.setAction("updatePhotoNum");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image_button:
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                // Request code 4 links this pick to the check in onActivityResult.
                startActivityForResult(intent, 4);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick with no data returns before broadcasting, while results for other request codes
        // still send the broadcast below.
        if (requestCode == 4) {
            if (data == null) {
                return;
            }
            String imgPath = data.getStringExtra("imagePath");
            File imgFile = new File(imgPath);
            addImageByFile(imgFile);
        }
        Intent intent = new Intent();
        intent.setAction("updatePhotoNum");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Failures in compressing or displaying the photo are logged and swallowed, so the photo is
     * not added and imgList is unchanged.
     */
    public void addImageByFile(File imgFile) {
        if (imgFile != null && imgFile.exists()) {
            try {
                // A timestamp file name gives each picked photo its own copy in the temp
                // directory.
                String targetPath = temp + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                Log.i("得到的图片的路径是--->", targetPath);
                ImageUtils.compress(imgFile.getAbsolutePath(), 70, 1080, 1080, targetPath);
                setImageToList(targetPath);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            Log.w(TAG, "文件不存在");
        }
    }

    /**
     * Adds the thumbnail just before the add button with its delete control hidden, appends a
     * placeholder Image marked 2, and starts the upload. The view's hash code is passed instead of
     * its index because deletions can shift the index before the upload answers.
     */
    private void setImageToList(String targetPath) throws IOException {
        Bitmap bitmap = ImageUtils.getBitmapByPath(targetPath, showImageSize, showImageSize);
        View parent = getActivity().getLayoutInflater().inflate(R.layout.layout_image_add_item, null);
        ImageView imageView = (ImageView) parent.findViewById(R.id.layout_add_image);
        parent.findViewById(R.id.layout_add_delete).setVisibility(View.GONE);

        imageView.setImageBitmap(bitmap);
        imgs.addView(parent, imgs.getChildCount() - 1);

        checkImageSize();

        Image upFile = new Image();
        upFile.uploadType = 2;

        imgList.add(upFile);

        uploadImage(targetPath, parent.hashCode());
    }

    /**
     * Sends the single file with the signed-in user's id and token, so BaseApplication.user must
     * be set.
     */
    private void uploadImage(String targetPath, final int viewCode) {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.files = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());

        entity.filesArray = new ArrayList<>();
        entity.filesArray.add(new File(targetPath));

        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UploadImage uploadImage = gson.fromJson(response, UploadImage.class);
                // Only a response that holds exactly one uploaded image counts as success; zero or
                // several entries are handled as a failure.
                if (uploadImage.success.size() == 1) {
                    onUploadSuccess(uploadImage.success.get(0), viewCode);
                } else {
                    onUploadFailure(viewCode);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                onUploadFailure(viewCode);
            }
        };

        UploadService.uploads(getActivity(), entity);
    }

    /**
     * The server's Image replaces the placeholder at the view's current index and is marked 1. The
     * tag is set only now, and until then the delete button is hidden, so a thumbnail cannot be
     * deleted while its upload is pending.
     */
    private void onUploadSuccess(Image image, int code) {
        int position = getViewPosition(code);
        // -1 means no child has that hash code, and the result is then ignored.
        if (position > -1) {
            image.uploadType = 1;
            imgList.remove(position);
            imgList.add(position, image);

            View child = imgs.getChildAt(position);
            View delete = child.findViewById(R.id.layout_add_delete);
            View loading = child.findViewById(R.id.layout_add_loading);
            delete.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            child.setTag(position);
            delete.setOnClickListener(deleteClickListener);
        }
    }

    private void onUploadFailure(int code) {
        int position = getViewPosition(code);
        if (position > -1) {
            // Marked 3, so hasUploadFailure stays true until this image is deleted; the loading
            // label stays visible and shows the failure text instead of hiding.
            imgList.get(position).uploadType = 3;

            View child = imgs.getChildAt(position);
            View delete = child.findViewById(R.id.layout_add_delete);

            TextView loading = (TextView) child.findViewById(R.id.layout_add_loading);
            delete.setVisibility(View.VISIBLE);

            loading.setText(R.string.upload_failure);


            child.setTag(position);
            delete.setOnClickListener(deleteClickListener);
        }

    }

    /**
     * Linear scan that compares each child's hashCode with the one recorded when the upload began.
     */
    private int getViewPosition(int code) {
        for (int i = 0; i < imgs.getChildCount(); i++) {
            View child = imgs.getChildAt(i);
            if (child.hashCode() == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Used for images already on the server: no upload runs, the delete button works at once, and
     * the tag is the given list position.
     */
    public void addImageByNetwork(Image upFile, int position) {
        View parent = getActivity().getLayoutInflater().inflate(R.layout.layout_image_add_item, null);
        ImageView imageView = (ImageView) parent.findViewById(R.id.layout_add_image);
        View delete = parent.findViewById(R.id.layout_add_delete);
        parent.findViewById(R.id.layout_add_loading).setVisibility(View.GONE);
        parent.setTag(position);
        delete.setOnClickListener(deleteClickListener);

        imgs.addView(parent, imgs.getChildCount() - 1);

        checkImageSize();

        // Glide loads upFile.upfile center-cropped and without a fade, and keeps both the source
        // and the resized copy in its disk cache.
        Glide.with(this)
                .load(upFile.upfile)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        upFile.uploadType = 1;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete button's parent is the thumbnail layout, whose tag holds its index.
            deleteIndex = (int) ((View) v.getParent()).getTag();
            deleteImageDialog.show();
        }
    };

    private void deleteImage() {
        if (deleteIndex != -1) {
            for (int i = 0; i < imgs.getChildCount(); i++) {
                View imageLayout = imgs.getChildAt(i);
                Object tag = imageLayout.getTag();
                if (tag != null && (int) tag == deleteIndex) {
                    imgs.removeViewAt(i);
                    // Removing by deleteIndex relies on the tag being equal to the list index,
                    // which the renumbering below maintains.
                    imgList.remove(deleteIndex);

                    // 删除后重新编号，保持tag与位置一致
                    for (int j = i; j < imgs.getChildCount(); j++) {
                        View next = imgs.getChildAt(j);
                        if (next.getTag() != null) {
                            // Example: with tags 0, 1 and 2, deleting 1 moves the old tag-2 view
                            // to child 1, and it is retagged 1.
                            next.setTag(j);
                        }
                    }

                    deleteIndex = -1;
                    checkImageSize();
                    break;
                }
            }
        }
    }

    private void checkImageSize() {
        // The add button is itself a child, so it hides once the thumbnails reach max: with max 4,
        // four thumbnails make five children.
        if (imgs.getChildCount() > max) {
            addImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    public int getImageNum() {
        // Subtracts the add button; returns 0 before the view exists.
        return imgs == null ? 0 : imgs.getChildCount() - 1;
    }

    public ArrayList<Image> getImagePath() {
        // Returns the fragment's own list, so any changes the caller makes to it affect this
        // fragment.
        return imgList;
    }

    public boolean hasUploadFailure() {
        return hasType(3);
    }

    public boolean hasUploading() {
        return hasType(2);
    }

    private boolean hasType(int type) {
        boolean has = false;
        for (Image image : imgList) {
            if (image.uploadType == type) {
                has = true;
                break;
            }
        }

        return has;
    }


    /**
     * 获取所有已上传图片的id，以逗号分隔
     */
    public String getAllImageId() {
        // Joins the ids of entries marked 1 in list order: ids 5 and 9 build "5,9,", and the
        // trailing comma is cut to give "5,9". If no entry is marked 1, nothing is appended and
        // the string stays empty.
        String ids = "";

        for (Image image : imgList) {
            Log.i(TAG, "image.type=" + image.type);
            if (image.uploadType == 1) {
                ids += image.id + ",";
            }
        }

        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }

        Log.i(TAG, "ids=" + ids);
        return ids;
    }
}
