/*
 * Lets the user pick one image from a grid of media store folders, or take one with the camera,
 * then passes it through optional cropping and compression before returning its path. onCreate
 * reads the options, builds the grid and loads the folders asynchronously. The loaded list is
 * shared by the grid adapter and the folder popup, and choosing a folder only changes the
 * adapter's current index. A chosen path goes through onImageChosen, then CropActivity when
 * cropping is on, then onActivityResult, returnResult and getResultPath. On Android 6.0 and later,
 * a camera shot first goes through a runtime permission check.
 */
package com.zennovik.laijian.photopicker;

import android.Manifest;
import android.app.Activity;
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

import cc.cybevel.lib.adapter.GridSpacingItemDecoration;
import cc.cybevel.lib.util.AppManager;
import cc.cybevel.lib.util.DisplayUtil;
import cc.cybevel.lib.util.ImageSelector;
import cc.cybevel.lib.util.ImageUtils;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.crop.CropActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one image from the gallery or the camera, optionally crops and compresses it, and returns
 * its path as "imagePath" with result code 4. Extras: "crop", "showCamera", "compress" (all
 * default true), "maxWidth", "maxHeight" (default 1080) and "quality" (default 70). Closing the
 * screen without a choice returns no data.
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener, PhotoPickerAdapter.OnItemClickListener {

    /**
     * Columns in the grid; the spacing decoration gets the same count so the gaps line up with the
     * columns.
     */
    private static final int spanCount = 3;
    /** Result code of a successful pick, and the number of rows the folder popup shows at most. */
    private static final int folderItem = 4;
    /**
     * Request codes for the camera and the crop screen; onActivityResult tells the two returns
     * apart by them.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Only the camera permission is checked at runtime; checkPermissions and requestBasePermission
     * both walk this array.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
    private View left;
    private TextView title;
    /**
     * One list object that the grid adapter and the popup adapter both hold; it is refilled in
     * place so both see the loaded folders.
     */
    private List<PhotoDirectory> directories;
    /**
     * Stays null until the first folder load finishes, which is why onClick checks it before
     * showing the popup.
     */
    private PopupWindow folderPopup;
    private PhotoPickerAdapter adapter;
    private ImageSelector imageSelector;
    private boolean showCamera;
    private boolean crop;
    private boolean compress;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    /**
     * The app's image directory; it is handed to ImageSelector for camera shots and is the folder
     * for compressed copies.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // The extras are read before initView because initView passes showCamera to the adapter.
        crop = getIntent().getBooleanExtra("crop", true);
        showCamera = getIntent().getBooleanExtra("showCamera", true);
        compress = getIntent().getBooleanExtra("compress", true);
        maxWidth = getIntent().getIntExtra("maxWidth", 1080);
        maxHeight = getIntent().getIntExtra("maxHeight", 1080);
        quality = getIntent().getIntExtra("quality", 70);
        initView();
        initData();
    }

    private void initView() {
        left = findView(R.id.title_left_image);
        title = (TextView) findView(R.id.title_center_text);
        title.setText(R.string.image_all);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.local_image_list);
        imageSelector = new ImageSelector(this, CommonValue.GET_IMAGE_LOCAL, REQUEST_CAMERA, temp);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        int padding = (int) getResources().getDimension(R.dimen.image_selector_item_padding);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, padding, true));
        directories = new ArrayList<>();
        adapter = new PhotoPickerAdapter(this, directories);
        adapter.setShowCamera(showCamera);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        left.setOnClickListener(this);
        title.setOnClickListener(this);
    }

    private void initData() {
        // The loading indicator stays up until the callback has filled the list and built the
        // popup.
        showLoading();
        MediaStoreHelper.getPhotoDirs(this, null, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // Cleared and refilled rather than reassigned, because both adapters keep a
                // reference to this list.
                directories.clear();
                directories.addAll(dirs);
                // Built only after the list is filled, since the popup's height depends on the
                // folder count.
                initPopupMenu();
                adapter.notifyDataSetChanged();
                hiddenLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_center_text:
                // Nothing to show until the folders have loaded.
                if (folderPopup != null) {
                    showPopupWindow(v);
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnItemClick(int position) {
        // The adapter marks the camera cell by its view type; any other cell is a photo, and its
        // path is used.
        if (adapter.getItemViewType(position) == PhotoPickerAdapter.TYPE_CAMERA) {
            getCameraImage();
        } else {
            onImageChosen(adapter.getItem(position).getPath());
        }
    }

    /**
     * A gallery or camera image goes to the crop screen first when cropping is on.
     */
    private void onImageChosen(String path) {
        if (crop) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imagePath", path);
            // The cropped image comes back in onActivityResult under REQUEST_CROP.
            startActivityForResult(intent, REQUEST_CROP);
        } else {
            returnResult(path);
        }
    }

    private void returnResult(String path) {
        Intent intent = new Intent();
        // Compression happens here, so direct picks and cropped images both go through it.
        intent.putExtra("imagePath", getResultPath(path));
        // Callers must check for result code 4 (folderItem), not RESULT_OK.
        setResult(folderItem, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // A camera shot is used only if the image file really exists; a cancelled or failed
            // shot leaves the grid open.
            if (resultCode == Activity.RESULT_OK && imageSelector.getImageFile().exists()) {
                onImageChosen(imageSelector.getImageFile().getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CROP && resultCode == folderItem && data != null) {
            returnResult(data.getStringExtra("imagePath"));
        }
    }

    /**
     * Compressed copy in the app's image folder when compression is on; the original path if
     * compression is off or fails.
     */
    private String getResultPath(String path) {
        if (compress) {
            // Named after the current time in milliseconds, for example temp + "/" + millis +
            // ".jpg".
            String target = temp + "/" + System.currentTimeMillis() + ".jpg";
            try {
                ImageUtils.compress(path, quality, maxWidth, maxHeight, target);
                path = target;
            } catch (IOException e) {
                // path is not reassigned on failure, so the caller gets the original, uncompressed
                // image.
                Log.e(TAG, e.getMessage());
            }
        }
        return path;
    }

    private void getCameraImage() {
        // Before Android 6.0, permissions are granted at install time, so the camera opens at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            grantPermissionsSuccess();
        }
    }

    private void checkPermissions() {
        for (String perm : permissions) {
            // One missing permission is enough to start a request; the camera opens only when
            // every permission is already granted.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                requestBasePermission();
                return;
            }
        }
        grantPermissionsSuccess();
    }

    private void requestBasePermission() {
        List<String> permList = new ArrayList<>();
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                permList.add(perm);
            }
        }
        // When no permission needs a rationale, the whole array is requested; otherwise only the
        // ones the system flagged.
        if (permList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions, CommonValue.REQUEST_PERMISSION_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, permList.toArray(new String[permList.size()]), CommonValue.REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's camera request is handled, and only when a result arrived for every
        // permission asked; an empty result changes nothing.
        if (requestCode == CommonValue.REQUEST_PERMISSION_CAMERA && grantResults.length > 0 && grantResults.length == permissions.length) {
            for (int granted : grantResults) {
                // A single denial is enough to show the settings dialog.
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
        // The positive button hands over to AppManager.securitySetting; the negative button just
        // closes the dialog.
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage("请开启相机权限")
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.securitySetting(PhotoPickerActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Built once, on the first load. The popup shows up to folderItem rows.
     */
    private void initPopupMenu() {
        if (folderPopup == null) {
            ListView listView = (ListView) getLayoutInflater().inflate(R.layout.popup_folder, null);
            listView.setAdapter(new PopupDirectoryAdapter(this, directories));
            // The first row starts out checked when the popup is first shown.
            listView.setItemChecked(0, true);
            listView.setOnItemClickListener(subFileList);
            int width = DisplayUtil.getScreenWidth(this);
            // Height is row height × min(folders, 4): with 48 px rows and 6 folders that is 192
            // px, and the extra rows scroll inside the list; with 2 folders it is 96 px.
            int height = (int) getResources().getDimension(R.dimen.folder_menu_item_height)
                    * Math.min(directories.size(), folderItem);
            // The focusable flag together with the background drawable lets a touch outside the
            // popup close it.
            folderPopup = new PopupWindow(listView, width, height, true);
            folderPopup.setOutsideTouchable(true);
            folderPopup.setBackgroundDrawable(new BitmapDrawable());
            folderPopup.setAnimationStyle(R.style.PopupMenuAnimation);
        }
    }

    private void showPopupWindow(View v) {
        // The offset is measured from the title's parent, so the popup's top edge sits right under
        // that parent, centred horizontally.
        View parent = (View) v.getParent();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        folderPopup.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + parent.getHeight());
    }

    /**
     * Popup rows map one to one onto directories because the popup adapter holds the same list;
     * the grid adapter is switched to that index and redrawn.
     */
    private AdapterView.OnItemClickListener subFileList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            folderPopup.dismiss();
            title.setText(directories.get(position).getName());
            adapter.setCurrentDirectoryIndex(position);
            adapter.notifyDataSetChanged();
        }
    };
}
