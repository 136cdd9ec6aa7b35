/*
 * Hosts the home screen. Two tabs switch between NewHomeFragment and MineFragment by showing one
 * and hiding the other in a single frame, and a camera button opens a pick-or-take dialog. Each
 * onResume asks UserService for the user's info and shows the red dot unless both question counts
 * are "0". A local receiver, registered in onCreate and removed in onDestroy, turns each
 * "broadcast.action.refresh" into "broadcast.action.fresh". A camera capture through ImageSelector
 * opens FabuActivity, and a second back press within two seconds ends the process.
 */
package com.zennovik.laijian.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import cc.cybevel.lib.util.ImageSelector;
import cc.cybevel.lib.widget.IOSDialog;

import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseHomeActivity;
import com.zennovik.laijian.activity.user.CompleteUserActivity;
import com.zennovik.laijian.activity.user.FabuActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.activity.user.ManyPhotoActicity;
import com.zennovik.laijian.activity.user.MineFragment;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.InfoList;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RadioButton my;
    /**
     * The same instance is registered on the local manager in onCreate and unregistered in
     * onDestroy, so the unregister matches the registration.
     */
    private FreshReceiver mFreshReceiver;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * 收到本地刷新广播后，再发出 broadcast.action.fresh 广播。
     */

    class FreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent received) {
            // Relays the local "broadcast.action.refresh" as the local "broadcast.action.fresh",
            // which HotFragment listens for on the same LocalBroadcastManager.
            Intent intent = new Intent("broadcast.action.fresh");
            mBroadcastManager.sendBroadcast(intent);
        }
    }

    private NewHomeFragment newHomeFragment;
    private RadioButton home;
    private MineFragment mineFragment;
    private ImageView camera;
    private View redPoint;
    /***            照片处理            ***/
    private List<String> photoList = new ArrayList<>();
    private ImageSelector imageSelector;
    private Dialog toDoDialog;
    /**
     * Read when the activity object is constructed, so BaseApplication.imageDirectory must already
     * be set; the path is handed to ImageSelector in initSelector.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();
    private int maxWidth, maxHeight, quality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        // initView must run before initListener and initFragment, which use the views it finds.
        // Because initListener runs before initFragment, the setChecked call in initFragment
        // reaches onCheckedChanged.
        initSelector();
        initView();
        initListener();
        initFragment();
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFreshReceiver = new FreshReceiver();
        mBroadcastManager.registerReceiver(mFreshReceiver, new IntentFilter("broadcast.action.refresh"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the red dot is checked again whenever the user comes back to
        // this screen.
        showView();
    }

    private void showView() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.user_id);
        params.put("auth_token", BaseApplication.user.auth_token);
        // The user's own id is sent both as user_id and as id, so the info requested is the
        // current user's.
        params.put("id", BaseApplication.user.user_id);
        httpEntity.params = params;
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InfoList list = gson.fromJson(response, InfoList.class);
                // The dot is hidden only when both counts are exactly "0". A missing count (null)
                // or any other text such as "2" shows it, and on failure the dot keeps its
                // previous state.
                if (TextUtils.equals(list.answer_me_count, "0") && TextUtils.equals(list.ask_me_count, "0")) {
                    redPoint.setVisibility(View.GONE);
                } else {
                    redPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {

            }
        };
        UserService.getInfo(NewHomeActivity.this, httpEntity);

    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        newHomeFragment = (NewHomeFragment) manager.findFragmentByTag("home");
        mineFragment = (MineFragment) manager.findFragmentByTag("mine");
        // After recreation the fragment manager may still hold both tagged fragments, and these
        // are reused instead of added again. New ones are created only when either lookup returns
        // null, and the mine tab starts hidden.
        if (newHomeFragment == null || mineFragment == null) {
            newHomeFragment = NewHomeFragment.newInstance();
            mineFragment = MineFragment.newInstance();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.activity_new_frame_layout_fl, newHomeFragment, "home");
            transaction.add(R.id.activity_new_frame_layout_fl, mineFragment, "mine");
            transaction.hide(mineFragment).commit();
        }
        // Fires onCheckedChanged for the home tab; a freshly added home fragment is not hidden, so
        // that call changes nothing and the home tab simply starts checked.
        home.setChecked(true);
    }

    private void initListener() {
        camera.setOnClickListener(this);
        home.setOnCheckedChangeListener(this);
        my.setOnCheckedChangeListener(this);
    }

    private void initView() {
        camera = (ImageView) findViewById(R.id.activity_new_camera_bt);
        home = (RadioButton) findViewById(R.id.activity_new_home_tab_rb);
        my = (RadioButton) findViewById(R.id.activity_new_my_tab_rb);
        redPoint = findViewById(R.id.activity_new_red_point);
    }

    /**
     * 初始化图片选择
     */
    private void initSelector() {
        imageSelector = new ImageSelector(this, CommonValue.GET_IMAGE_LOCAL, CommonValue.GET_IMAGE_CAMERA, temp);
        // Defaults of 1080, 1080 and 70 apply when the launching intent carries no such extras.
        maxWidth = getIntent().getIntExtra("maxWidth", 1080);
        maxHeight = getIntent().getIntExtra("maxHeight", 1080);
        quality = getIntent().getIntExtra("quality", 70);

        toDoDialog = new IOSDialog(this).setItems(DataUtil.pickOrtake).setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Whatever item is picked, an empty user id leads to LoginActivity, and a profile
                // whose is_wanshan is not 1 leads to CompleteUserActivity. Only a complete profile
                // reaches the camera (item 0) or ManyPhotoActicity with 210 by 210 and quality 95
                // (item 1).
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent.setClass(NewHomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (BaseApplication.user.is_wanshan != 1) {
                        Toast.makeText(NewHomeActivity.this, R.string.login_in, Toast.LENGTH_SHORT).show();
                        intent.setClass(NewHomeActivity.this, CompleteUserActivity.class);
                        startActivity(intent);
                    } else {
                        switch (which) {
                            case 0:
                                imageSelector.getCameraImage();
                                break;

                            case 1:
                                intent.setClass(NewHomeActivity.this, ManyPhotoActicity.class);
                                intent.putExtra("maxWidth", 210);
                                intent.putExtra("maxHeight", 210);
                                intent.putExtra("quality", 95);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            }
        }).createItemDialog();

        // The static flag in BaseApplication makes the update check run at most once per process,
        // even when this activity is created again.
        if (!BaseApplication.checkUpdate) {
            UmengUpdateAgent.update(this);
            BaseApplication.checkUpdate = true;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a camera capture that returned RESULT_OK is handled; other request codes and
        // cancelled captures are ignored. FabuActivity then receives exactly one file path.
        if (requestCode == CommonValue.GET_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, FabuActivity.class);
            photoList.clear();
            photoList.add(imageSelector.getImageFile().getAbsolutePath());
            // The cast holds because photoList is created as an ArrayList.
            intent.putStringArrayListExtra("photolist", (ArrayList<String>) photoList);
            startActivity(intent);
        }
    }

    private long exitTime;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down events are consumed in both branches (true is returned), and every other
        // key goes to the superclass.
        boolean onKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. Example: a press at
            // time T records T; a second press at T+1500 ms falls within 2000 ms and exits, while
            // one at T+2500 ms shows the hint again and records the new time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent("action.home.exit");
        // The exit notice goes out as an ordinary app-wide broadcast, not through the local
        // manager, and the refresh relay is removed from the local manager before super.onDestroy.
        sendBroadcast(intent);
        mBroadcastManager.unregisterReceiver(mFreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_camera_bt:
                toDoDialog.show();
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_new_home_tab_rb:
                // isChecked is not consulted; the isHidden check makes an event for the tab
                // already on screen do nothing. Otherwise both fragments swap in one transaction,
                // and the tab text colours swap with them.
                if (newHomeFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(newHomeFragment).hide(mineFragment).commit();
                    home.setTextColor(ContextCompat.getColor(this, R.color.tab_blue));
                    my.setTextColor(ContextCompat.getColor(this, R.color.position_grey));
                }
                break;
            case R.id.activity_new_my_tab_rb:
                if (mineFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(mineFragment).hide(newHomeFragment).commit();
                    home.setTextColor(ContextCompat.getColor(this, R.color.position_grey));
                    my.setTextColor(ContextCompat.getColor(this, R.color.tab_blue));
                }
                break;
        }
    }
}
