/*
 * Sends the user straight to NewHomeActivity after putting the stored user, or a new empty User
 * when none is stored, into the shared BaseApplication.user field; it then finishes, so it does
 * not stay on the back stack.
 */
package com.zennovik.laijian.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.UserUtil;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = UserUtil.getUser();
        Intent intent = new Intent(this, NewHomeActivity.class);
        if (user == null) {
            BaseApplication.user = new User();
        } else {
            BaseApplication.user = user;
        }
        startActivity(intent);
        finish();
    }
}
