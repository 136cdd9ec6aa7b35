/*
 * Multi-photo picker that loads the device's photo directories through MediaStoreHelper and shows
 * one directory at a time in a ManyPhotoAdapter grid. Tapping the title opens a popup list for
 * switching directories. Grid taps either start the camera or crop flow, or resync photoList with
 * the adapter's selection plus oneList. Camera shots and chosen photos go through CropActivity
 * when crop is on. A cropped result is optionally compressed, added to both lists and sent to
 * FabuActivity, and the done button sends photoList to FabuActivity as well. Intent extras read in
 * onCreate set cropping, the camera tile, compression, the maximum size and the JPEG quality.
 */
package com.zennovik.laijian.activity.user;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.GridSpacingItemDecoration;
import cc.cybevel.lib.util.AppManager;
import cc.cybevel.lib.util.DisplayUtil;
import cc.cybevel.lib.util.ImageSelector;
import cc.cybevel.lib.util.ImageUtils;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.ManyPhotoAdapter;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.crop.CropActivity;
import com.zennovik.laijian.photopicker.MediaStoreHelper;
import com.zennovik.laijian.photopicker.PhotoDirectory;
import com.zennovik.laijian.photopicker.PopupDirectoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManyPhotoActicity extends BaseActivity implements View.OnClickListener, ManyPhotoAdapter.OnItemClickListener {

    private View left;
    private static final String TAG = ManyPhotoActicity.class.getSimpleName();

    /**
     * These permissions are checked before the camera is launched on API 23 and above.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Used both as the grid's column count and by the spacing decoration, so the two always agree.
     */
    private static final int spanCount = 3;
    private TextView title;
    private TextView choosen_ok;
    private List<PhotoDirectory> directories;
    private PopupWindow folderPopup;
    /**
     * Serves two purposes: the maximum number of visible rows in the folder popup, and the result
     * code set on a returned image and expected from CropActivity.
     */
    private static final int folderItem = 4;
    private ManyPhotoAdapter adapter;
    private ImageSelector imageSelector;
    private boolean showCamera;
    private boolean crop;//是否能裁剪
    private boolean compress;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    /**
     * This is the list handed to FabuActivity. It is rebuilt on each non-zero grid tap from the
     * adapter's selection followed by oneList.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * The directory where camera output and compressed copies are written; it is read from
     * BaseApplication when the activity object is constructed.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();
    /**
     * Holds cropped results, which are not part of the adapter's selection. They are appended
     * after every rebuild of photoList so they are not lost.
     */
    private ArrayList<String> oneList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // When the caller omits an extra, the defaults are crop, camera tile and compression all
        // on, a 1080x1080 maximum size and quality 70.
        crop = getIntent().getBooleanExtra("crop", true);
        showCamera = getIntent().getBooleanExtra("showCamera", true);
        compress = getIntent().getBooleanExtra("compress", true);
        maxWidth = getIntent().getIntExtra("maxWidth", 1080);
        maxHeight = getIntent().getIntExtra("maxHeight", 1080);
        quality = getIntent().getIntExtra("quality", 70);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        left = findView(R.id.title_left_image);
        title = (TextView) findView(R.id.title_center_text);
        choosen_ok = (TextView) findView(R.id.choosen_ok);
        choosen_ok.setVisibility(View.VISIBLE);
        title.setText(R.string.image_all);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.local_image_list);


        // Camera results come back under GET_IMAGE_CAMERA. The selector's image file is checked
        // later in onActivityResult.
        imageSelector = new ImageSelector(this, CommonValue.GET_IMAGE_LOCAL, CommonValue.GET_IMAGE_CAMERA, temp);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        int padding = (int) getResources().getDimension(R.dimen.image_selector_item_padding);
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(spanCount, padding, true);
        recyclerView.addItemDecoration(spacingItemDecoration);
        // The adapter, and later the popup, share this list by reference. For that reason initData
        // fills it in place instead of replacing it.
        directories = new ArrayList<>();
        adapter = new ManyPhotoAdapter(this, directories);
        adapter.setShowCamera(showCamera);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        left.setOnClickListener(this);
        title.setOnClickListener(this);
        choosen_ok.setOnClickListener(this);
    }

    private void initData() {
        showLoading();
        // Loads the directories asynchronously. The popup is built only inside the callback,
        // because its height depends on the loaded first directory.
        MediaStoreHelper.getPhotoDirs(this, null,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        directories.clear();
                        directories.addAll(dirs);
                        initPopupMenu(directories);
                        adapter.notifyDataSetChanged();
                        hiddenLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_center_text:
                showPopupWindow(v);
                break;
            case R.id.title_left_image:
                // Clears the static FabuActivity.sayWhat before closing.
                FabuActivity.sayWhat="";
                finish();
                break;
            case R.id.choosen_ok:
                // With nothing selected, the done button only shows a toast. Otherwise it opens
                // FabuActivity with the list and leaves this activity open.
                if(photoList.size()==0){
                    Toast.makeText(ManyPhotoActicity.this,"请选择你喜欢的相片",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(ManyPhotoActicity.this, FabuActivity.class);
                    intent.putStringArrayListExtra("photolist", photoList);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void OnItemClick(int position) {
        // Only position 0 triggers an action. It is the camera tile when showCamera is on;
        // otherwise it is the first photo, which is cropped or returned. Any other position only
        // resyncs the selection and the counter.
        if (position == 0) {
            if (crop) {
                OnItemCrop(position);
            } else {
                OnItemSelect(position);
            }
        }else{
            photoList.clear();
            photoList.addAll(adapter.getPhotolist());
            if (oneList != null) {
                photoList.addAll(oneList);
            }

            // The counter text changes only while the total is 9 or fewer. For example, 3 grid
            // selections plus 1 cropped photo gives "完成 4/9"; past 9 the label keeps its last
            // value.
            if (photoList.size()<=9){
                choosen_ok.setText("完成 " + photoList.size() + "/9");
            }
        }
    }

    private void OnItemSelect(int position) {
        if (adapter.getItemViewType(position) == ManyPhotoAdapter.TYPE_CAMERA) {
            getCameraImage();
        } else {
            // Returns the path, possibly compressed, to the caller with result code folderItem (4)
            // and closes the activity.
            String path = adapter.getItem(position).getPath();
            path = getResultPath(path);
            Intent intent = new Intent();
            intent.putExtra("imagePath", path);
            setResult(folderItem, intent);
            finish();
        }
    }

    private void getCameraImage() {
        // On Android 6.0 and above the camera permission must be checked at runtime; below that
        // the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //当前API大于6.0，手动获取权限
            checkPermissions();
        } else {
            //当前API小于6.0，可以直接访问相机
            grantPermissionsSuccess();
        }
    }

    /**
     * If any permission is missing, a request is made and the method returns. The camera opens
     * directly only when every permission is already granted.
     */
    private void checkPermissions() {
        //检查是否所有权限已经授予
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                //有权限没有通过，需要申请
                requestBasePermission();
                return;
            }
        }
        //说明所有的权限都已经通过了
        grantPermissionsSuccess();
    }

    /**
     * When no permission needs a rationale, all permissions are requested; otherwise only those
     * that do are requested. Request code 4 is used in both branches.
     */
    private void requestBasePermission() {
        List<String> permList = new ArrayList<>();
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                permList.add(perm);
            }
        }
        if (permList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions,
                    4);
        } else {
            String[] reqPermissions = new String[permList.size()];
            reqPermissions = permList.toArray(reqPermissions);
            ActivityCompat.requestPermissions(this, reqPermissions,
                    4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results count only when the code matches CommonValue.REQUEST_PERMISSION_CAMERA and there
        // is one result per permission. A single denial shows the settings dialog; otherwise the
        // camera opens.
        if (requestCode == CommonValue.REQUEST_PERMISSION_CAMERA && grantResults.length > 0 && grantResults.length == permissions.length) {
            for (int granted : grantResults) {
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    grantPermissionsFailure();
                    return;
                }
            }
            grantPermissionsSuccess();
        }
    }

    private void grantPermissionsSuccess() {
        imageSelector.getCameraImage();
    }

    private void grantPermissionsFailure() {
        Log.i(TAG, "grantPermissionsFailure");
        // The positive button opens the app's security settings through AppManager; the negative
        // button only dismisses the dialog.
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage("请开启相机权限")
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.securitySetting(ManyPhotoActicity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }


    /**
     * Builds a name of the form temp + "/" + currentTimeMillis + ".jpg". Two calls within the same
     * millisecond return the same path.
     */
    private String getTempPath() {
        return temp + "/" + System.currentTimeMillis()
                + ".jpg";
    }


    /**
     * Grid photos go to CropActivity under GET_IMAGE_CROP; the camera tile goes through the
     * permission flow first.
     */
    private void OnItemCrop(int position) {
        if (adapter.getItemViewType(position) == ManyPhotoAdapter.TYPE_CAMERA) {
            getCameraImage();
        } else {
            String path = adapter.getItem(position).getPath();
            Log.i(TAG, "path=" + path);
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imagePath", path);
            startActivityForResult(intent, CommonValue.GET_IMAGE_CROP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: photo taken by camera, 3: image cropped
        if (requestCode == CommonValue.GET_IMAGE_CAMERA) {
            // A camera result is recognized by its output file existing, not by resultCode. If no
            // file was written, nothing happens.
            if (imageSelector.getImageFile().exists()) {
                if (crop) {
                    Intent intent = new Intent(this, CropActivity.class);
                    intent.putExtra("imagePath", imageSelector.
                            getImageFile().getAbsolutePath());
                    startActivityForResult(intent, CommonValue.GET_IMAGE_CROP);
                } else {
                    String path = imageSelector.getImageFile().getAbsolutePath();
                    path = getResultPath(path);
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", path);
                    setResult(folderItem, intent);
                    finish();
                }
            }
        } else if (requestCode == CommonValue.GET_IMAGE_CROP && resultCode == folderItem) {
            String path = data.getStringExtra("imagePath");
            path = getResultPath(path);
            oneList.add(path);
            photoList.add(path);
            Intent intent = new Intent(ManyPhotoActicity.this, FabuActivity.class);
            intent.putStringArrayListExtra("photolist", photoList);
            startActivity(intent);
        }
    }

    /**
     * When compress is on, the image is written to a fresh temp path. On IOException the error is
     * logged and the original path is returned, so the caller still gets an image path.
     */
    private String getResultPath(String path) {
        if (compress) {
            String target = getTempPath();
            try {
                ImageUtils.compress(path, quality, maxWidth, maxHeight, target);
                path = target;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return path;
    }

    /**
     * The popup is built only once, and calls made after that do nothing.
     */
    private void initPopupMenu(List<PhotoDirectory> directories) {
        if (folderPopup == null) {
            ListView listView = (ListView) getLayoutInflater().inflate(R.layout.popup_folder, null);
            PopupDirectoryAdapter adapter = new PopupDirectoryAdapter(this,
                    directories);
            listView.setAdapter(adapter);
            listView.setItemChecked(0, true);
            listView.setOnItemClickListener(subFileList);
            int width = DisplayUtil.getScreenWidth(this);
            int height = (int) getResources().getDimension(R.dimen.folder_menu_item_height);
            // Height is the row height times the smaller of the first directory's photo count and
            // 4. For example, with 48-pixel rows, 2 photos give 96 and 10 photos give 192.
            if (directories.get(0).getPhotoPaths().size() < folderItem) {
                height = height * directories.get(0).getPhotoPaths().size();
            } else {
                height = height * folderItem;
            }
            folderPopup = new PopupWindow(listView, width, height, true);
            folderPopup.setOutsideTouchable(true);
            // The background drawable is set together with outside-touchable so that touches
            // outside the popup dismiss it.
            folderPopup.setBackgroundDrawable(new BitmapDrawable());
            folderPopup.setAnimationStyle(R.style.PopupMenuAnimation);
            folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                }
            });
        }
    }

    private void showPopupWindow(View v) {
        // Places the popup at full width just below the title's parent bar, with y equal to the
        // parent's top on screen plus its height.
        View parent = (View) v.getParent();
        int h = parent.getHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        folderPopup.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + h);
    }

    private AdapterView.OnItemClickListener subFileList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a directory closes the popup, shows the directory's name as the title and
            // points the adapter at that index. The selections already in photoList are kept.
            folderPopup.dismiss();
            PhotoDirectory directory = directories.get(position);
            title.setText(directory.getName());
            adapter.setCurrentDirectoryIndex(position);
            adapter.notifyDataSetChanged();
        }
    };
}
