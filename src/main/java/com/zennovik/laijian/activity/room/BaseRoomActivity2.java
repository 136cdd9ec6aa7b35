/*
 * Base for full-screen room screens: on creation it removes the title, goes fullscreen, keeps the
 * screen on, reads the room id from the launching intent and builds a leave-confirmation dialog.
 * Subclasses call checkPermissions, which either requests camera and audio access or goes straight
 * to onPermissionsGranted. The request result comes back through onRequestPermissionsResult, which
 * calls the same hook only when every requested permission was granted and otherwise offers the
 * settings screen. Message dialogs share the messageShowing flag, so at most one is on screen at a
 * time.
 */
package com.zennovik.laijian.activity.room;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.common.IntentParam;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoomActivity2 extends BaseActivity implements OnRequestPermissionsResultCallback, RoomView {
    /**
     * Camera and microphone permissions; both the check loop and the request read this array.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    protected String roomId;

    /**
     * True while a dialog from showMessageDialog is visible; it is set on show and cleared by that
     * dialog's dismiss listener.
     */
    protected boolean messageShowing;

    /**
     * Built once in onCreate with this activity's show, dismiss and positive-button listeners;
     * subclasses show it rather than build their own.
     */
    protected Dialog exitDialog;

    @Override
    public final void checkPermissions() {
        // The loop stops at the first missing permission and makes a request; only when all are
        // granted does it fall through to onPermissionsGranted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                List<String> permissionList = new ArrayList<>();
                for (String p : permissions) {
                    // The request is narrowed to the permissions that are still missing. If there
                    // are none, the full list is requested.
                    if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(p);
                    }
                }
                if (permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissions, CommonValue.REQUEST_PERMISSION_CAMERA);
                } else {
                    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), CommonValue.REQUEST_PERMISSION_CAMERA);
                }
                // Returning here keeps onPermissionsGranted from running before the user answers;
                // it is reached later through onRequestPermissionsResult.
                return;
            }
        }
        onPermissionsGranted();
    }

    @Override
    public final void showMessage(int resId) {
        showMessageDialog(getString(resId));
    }

    public final void showMessageDialog(String message) {
        // A second message that arrives while one is showing is dropped, not queued.
        if (!messageShowing) {
            messageShowing = true;
            Dialog dialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_positive, null)
                    .create();
            // The dialog cannot be cancelled, so it closes only through the positive button, which
            // dismisses it and so resets the flag.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    messageShowing = false;
                }
            });
            dialog.show();
        }
    }

    public void onPermissionsGranted() {

    }

    /**
     * Dismiss hook for the permission-denied dialog; null here means nothing happens on dismiss,
     * and subclasses may return a listener.
     */
    protected DialogInterface.OnDismissListener createDismissListener() {
        return null;
    }

    @Override
    public final void showErrorMessage(int resId) {
        showErrorMessage(getString(resId));
    }

    public void showErrorMessage(String message) {
        showMessageDialog(message);
    }

    public void showVideo() {
    }

    protected final boolean isBackNavigable() {
        return false;
    }

    /**
     * Empty body swallows the back key; subclasses decide what back does.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which holds because
        // subclasses call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomId = getIntent().getStringExtra(IntentParam.ROOM);
        exitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_room_leave_title)
                .setMessage(R.string.dialog_room_leave_message)
                .setPositiveButton(R.string.btn_positive, new ExitClickListener(this))
                .setNegativeButton(R.string.btn_negative, null)
                .create();
        exitDialog.setOnShowListener(new RoomShowListener(this));
        exitDialog.setOnDismissListener(new RoomDismissListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public void onLeave() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are used only when the code matches and the counts agree; any other result is
        // ignored, so neither the granted hook nor the settings dialog runs.
        if (requestCode == CommonValue.REQUEST_PERMISSION_CAMERA && grantResults.length == permissions.length) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // One denial is enough: a single dialog offering the settings screen is shown
                    // and the granted hook is skipped.
                    Dialog dialog = new AlertDialog.Builder(this)
                            .setMessage("请开启相机权限和录音权限")
                            .setPositiveButton(R.string.btn_settings, new PermissionSettingsListener(this))
                            .setNegativeButton(R.string.btn_negative, null)
                            .create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(createDismissListener());
                    dialog.show();
                    return;
                }
            }
            onPermissionsGranted();
        }
    }
}
