/*
 * Shows the about page with a fixed title, a back arrow that closes the screen, and the app's
 * version name read from the package manager when the screen is created.
 */
package com.zennovik.laijian.activity.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;

/**
 * Static "about" page opened from the settings screen. Only the version line is filled in code.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        View left = findView(R.id.title_left_image);
        TextView title = (TextView) findView(R.id.title_center_text);
        TextView version = (TextView) findView(R.id.about_version);
        title.setText("关于我们");
        left.setOnClickListener(this);
        try {
            // Flag 0 asks for no extra package data; only versionName is used. If the lookup
            // fails, the version line keeps its layout text and the error is logged.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(getString(R.string.setting_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has an action; any other click does nothing.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
