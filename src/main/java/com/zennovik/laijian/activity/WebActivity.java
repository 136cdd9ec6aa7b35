/*
 * Page screen that loads the url intent extra in the WebView set up by BaseWebActivity and shows
 * the title extra in the title bar. A loading indicator is shown before loading and hidden when a
 * page finishes. Tel: links are caught and opened in the dialer; from Android M on the call-phone
 * permission is checked or requested first. The link is kept in a field until the permission
 * callback chooses between dialing and a dialog that finishes the screen. The back image in the
 * title bar just finishes the activity.
 */
package com.zennovik.laijian.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.cybevel.lib.util.AppManager;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseWebActivity;
import com.zennovik.laijian.common.CommonValue;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseWebActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private String[] permissions = {Manifest.permission.CALL_PHONE};
    private View left;
    private String title;
    private String url;
    /**
     * The tel: link waiting to be dialed; callNumber sets it before any permission request, so the
     * later asynchronous callback can still reach it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        initView();
        initListener();
        initData();
    }

    private void initView(){
        left = findView(R.id.title_left_image);
        webView = (WebView) findView(R.id.web_detail);

        TextView titleView = (TextView) findView(R.id.title_center_text);
        titleView.setText(title);
        initWebView();
        // The client is set before initData loads the url, so the first page's finish already
        // hides the loading indicator.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hiddenLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for tel: links stops the WebView from loading them itself; every
                // other url returns false and loads in place.
                boolean isOverride = false;
                if(url.startsWith("tel:")){
                    callNumber(url);
                    isOverride = true;
                }
                return isOverride;
            }
        });
    }

    /**
     * 拨打电话
     * @param phone 电话
     */
    private void callNumber(String phone){
        this.phone = phone;
        // Below API 23, CALL_PHONE is granted at install, so the number is dialed directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }else{
            grantPermissionsSuccess();
        }
    }

    private void grantPermissionsSuccess(){
        // The whole link is parsed, scheme included; for example tel:123 gives a dial intent that
        // opens the dialer with 123 filled in rather than placing the call.
        Uri uri = Uri.parse(this.phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    private void initListener(){
        left.setOnClickListener(this);
    }


    private void initData(){
        showLoading();
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        boolean authorized = true;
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
        List<String> list = new ArrayList<>();
        for (String permission : this.permissions) {
            // Unlike the launcher, this collects the permissions the platform flags for a
            // rationale, which are ones denied before; with only CALL_PHONE in the array, both
            // branches request that same single permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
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
        switch(requestCode){
            case CommonValue.REQUEST_PERMISSION_BASE:
                // Dials only when every result is granted; an empty result is not granted.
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
     * 授权失败
     */
    private void grantPermissionsFailure(){
        Log.i(TAG,"grantPermissionsFailure");
        // 授权不成功
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("请开启拨打电话权限")
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.securitySetting(WebActivity.this);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        // Back and outside touches cannot close the dialog; either button dismisses it, and
        // dismissal finishes this page, also after AppManager.securitySetting is called.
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
