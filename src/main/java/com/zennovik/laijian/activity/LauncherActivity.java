/*
 * Start-up screen that gets the phone-state and storage permissions, starts analytics, update and
 * push services, then after one second opens the guide screen on first use or MainActivity
 * afterwards. Below Android M it goes straight to the success path; from M on it checks each
 * permission and requests the missing ones. The permission callback takes the success path only
 * when every result is granted, and otherwise shows a dialog that finishes the screen. The success
 * path reaches goNext only through a delayed post that re-checks the activity through a weak
 * reference.
 */
package com.zennovik.laijian.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cc.cybevel.lib.util.AppManager;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.common.CommonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Both permissions must be held for the success path; checkPermissions and
     * requestBasePermission both iterate this array.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Handler handler = new Handler();
    // 加个弱引用
    private WeakReference<LauncherActivity> reference = new WeakReference<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23; older devices hold install-time permissions,
        // so setup proceeds at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }else{
            grantPermissionsSuccess();
        }
    }

    @Override
    protected boolean isTintEnabled() {
        return false;
    }

    /**
     * 初始化百度云推送服务
     */
    private void initBaiduPush(){
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // The push API key comes from the application meta-data entry api_key; if the lookup
            // throws NameNotFoundException, only the error is logged and push is not started.
            String api_key = appInfo.metaData.getString("api_key");
            PushManager.startWork(getApplicationContext(), 0, api_key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 启动下一步
     */
    private void goNext(){
        // The first-use flag lives in the private preferences file appData under firstUse and
        // defaults to true, so the guide opens on the first run that gets here; after that the
        // flag is false and later runs go to MainActivity.
        SharedPreferences preferences = getSharedPreferences("appData", Context.MODE_PRIVATE);
        boolean isFirstUse = preferences.getBoolean("firstUse",true);
        Intent intent;
        if(isFirstUse){
            intent = new Intent(this,GuideActivity.class);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstUse",false);
            editor.apply();
        }else{
            intent = new Intent(this,MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the launcher from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        boolean authorized = true;
        // Stops at the first ungranted permission, because one missing permission is enough to
        // request again.
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                authorized = false; // 判断授权是否通过
                break;
            }
        }
        if(authorized){
            grantPermissionsSuccess(); // 授权通过
        }else {
            requestBasePermission(); // 没通过，重新请求
        }
    }

    /**
     * 请求权限
     */
    private void requestBasePermission() {
        // Only the permissions that are still missing are requested; if none are found, all are.
        // Request code 5 must match onRequestPermissionsResult.
        List<String> list = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }

        if(list.isEmpty()) {
            ActivityCompat.requestPermissions(this, this.permissions, CommonValue.REQUEST_PERMISSION_BASE);
        }else{
            String[] noPermissions = new String[list.size()];
            String[] permissions = list.toArray(noPermissions);
            ActivityCompat.requestPermissions(this, permissions, CommonValue.REQUEST_PERMISSION_BASE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored.
        switch(requestCode){
            case CommonValue.REQUEST_PERMISSION_BASE:
                // Passes only when every result is granted; an empty result is not granted.
                // If the array lengths differ or are empty, nothing happens and the screen stays
                // as is.
                if(grantResults.length > 0 && grantResults.length == permissions.length) {
                    boolean granted = true;
                    for (int gr : grantResults) {
                        if(gr != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                    if(granted){
                        grantPermissionsSuccess();
                    }else{
                        grantPermissionsFailure();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 授权成功
     */
    private void grantPermissionsSuccess(){
        Log.i(TAG,"grantPermissionsSuccess");

        // The application context is cast to BaseApplication, so the manifest must declare that
        // class as the application or this cast throws.
        BaseApplication baseApplication = (BaseApplication) getApplicationContext();

        // 设置是否上传错误日志
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.openActivityDurationTrack(false);//关闭自动采集
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 设置是否在 WIFI 环境下更新，true 是，false 否
        // Location reporting is disabled before initBaiduPush starts the push work.
        PushManager.disableLbs(baseApplication);
        initBaiduPush(); // 初始化推送
        // Waits 1 s before navigating. The step is skipped if the weakly held activity has been
        // cleared or is finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LauncherActivity activity = reference.get();
                if(activity != null && !activity.isFinishing()){
                    activity.goNext();
                }
            }
        }, 1000);
    }

    /**
     * 授权失败
     */
    private void grantPermissionsFailure(){
        Log.i(TAG,"grantPermissionsFailure");
        // 授权不成功
        Dialog alertDialog = new AlertDialog.Builder(this)
            .setMessage("请开启电话权限和读写手机存储权限")
            .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.securitySetting(LauncherActivity.this);
                }
            }).setNegativeButton(R.string.cancel, null).create();
        // Back and outside touches cannot close the dialog, so the user must pick a button; either
        // button dismisses it, and the dismiss listener then finishes the launcher, also after the
        // settings button has called AppManager.securitySetting.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

}
