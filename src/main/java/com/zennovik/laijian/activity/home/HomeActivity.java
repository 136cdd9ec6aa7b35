/*
 * Hosts the app's bottom-tab screen. It builds three tabs, opens a photo chooser from the add
 * button, and reacts to app-wide broadcasts by changing tab badges or the selected tab. The
 * chooser checks the static user in BaseApplication before it takes a camera photo through
 * ImageSelector or opens the multi-photo picker. A successful camera result is passed to
 * FabuActivity as a one-item path list. The three receivers registered in onCreate are
 * unregistered in onDestroy, which then broadcasts an exit action.
 */
package com.zennovik.laijian.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.cybevel.lib.util.ImageSelector;
import cc.cybevel.lib.vo.TabPagerInfo;
import cc.cybevel.lib.widget.IOSDialog;

import com.umeng.update.UmengUpdateAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseFragmentActivity;
import com.zennovik.laijian.activity.user.CompleteUserActivity;
import com.zennovik.laijian.activity.user.FabuActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.activity.user.ManyPhotoActicity;
import com.zennovik.laijian.activity.user.MineFragment;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.BottomTab;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseFragmentActivity implements BottomTab.OnPageSelectListener {


    public BottomTab bottomTab;
    private ImageSelector imageSelector;
    /**
     * Directory path for camera output given to ImageSelector; it is read when the instance is
     * built, so BaseApplication.imageDirectory must already be set.
     */
    private String temp = BaseApplication.imageDirectory
            .getAbsolutePath();
    private boolean compress = true;
    private boolean crop = true;
    /**
     * Reused for every camera result and cleared each time.
     */
    private ArrayList<String> photoList = new ArrayList<String>();
    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet, so the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    private ImageView video;
    private Dialog toDoDialog;
    /**
     * These three are read from the launching intent in onCreate.
     */
    private int quality;
    private int maxHeight;
    private int maxWidth;
    private MessageCountReceiver messageCountReceiver;
    private MessageReceive messageReceive;
    private GoToMyReceiver goToMyReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        imageSelector = new ImageSelector(this, CommonValue.GET_IMAGE_LOCAL, CommonValue.GET_IMAGE_CAMERA, temp);
        // Defaults are 1080 x 1080 at quality 70 when the launching intent carries no extras.
        maxWidth = getIntent().getIntExtra("maxWidth", 1080);
        maxHeight = getIntent().getIntExtra("maxHeight", 1080);
        quality = getIntent().getIntExtra("quality", 70);

        // Item index 0 takes a camera photo and index 1 opens the album picker, as handled in the
        // listener below.
        toDoDialog = new IOSDialog(this).setItems(DataUtil.pickOrtake)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order: no user id sends the user to login, an is_wanshan
                        // value other than 1 sends them to profile completion, and only then is
                        // the chosen item acted on.
                        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (BaseApplication.user.is_wanshan != 1) {
                            Toast.makeText(HomeActivity.this, "您还没完善资料,请先完善资料哦~~", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(HomeActivity.this, CompleteUserActivity.class);
                            startActivity(intent);
                        } else {
                            if (which == 0) {
                                // The photo comes back through onActivityResult with request code
                                // GET_IMAGE_CAMERA.
                                imageSelector.getCameraImage();
                            }
                            //相册
                            if (which == 1) {
                                Intent intent = new Intent(HomeActivity.this,
                                        ManyPhotoActicity.class);
                                // The picker is always asked for 210 x 210 at quality 95, whatever
                                // values onCreate read from the intent.
                                intent.putExtra("maxWidth", 210);
                                intent.putExtra("maxHeight", 210);
                                intent.putExtra("quality", 95);
                                startActivity(intent);
                            }
                        }
                    }
                }).createItemDialog();
        bottomTab = (BottomTab) findViewById(R.id.main_tab);

        video = (ImageView) findViewById(R.id.add_video);


        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDoDialog.show();
            }
        });


        // List order fixes the tab indices: 0 home, 1 the middle slot, 2 mine; updateTip and the
        // receivers rely on these indices.
        List<TabPagerInfo> list = new ArrayList<TabPagerInfo>();
        loadListData(list);
        bottomTab.setTabItems(getSupportFragmentManager(), list);
        bottomTab.setOnPageSelectListener(this);
        messageCountReceiver = new MessageCountReceiver();
        // A "message.change" broadcast only triggers updateTip, which rereads the shared count.
        IntentFilter filter = new IntentFilter("message.change");
        registerReceiver(messageCountReceiver, filter);
        messageReceive = new MessageReceive();
        // A single receiver serves three tip actions and picks its branch by action string.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("action.message.tip.hidden");
        filter1.addAction("action.message.tip.hidden.ask");
        filter1.addAction("action.message.tip.show");
        registerReceiver(messageReceive, filter1);
        goToMyReceiver = new GoToMyReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("action.home.my.laijian");
        registerReceiver(goToMyReceiver, filter2);

        //判断是不是需要更新
        if (!BaseApplication.checkUpdate) {
            UmengUpdateAgent.update(this);
            BaseApplication.checkUpdate = true;
        }
    }

    private void loadListData(List<TabPagerInfo> list) {
        TabPagerInfo tab1, tab3, tab5;
        tab1 = new TabPagerInfo(getString(R.string.tab_home),
                R.drawable.tab_home, R.drawable.tab_home_h, HomeFragment.class);
        // The middle entry has no title and no fragment class, and it uses the same icon for both
        // states.
        tab3 = new TabPagerInfo(null, R.drawable.ic_back,
                R.drawable.ic_back, null);
        tab5 = new TabPagerInfo(getString(R.string.tab_mine),
                R.drawable.ic_my, R.drawable.ic_my_h, MineFragment.class);

        list.add(tab1);
        list.add(tab3);
        list.add(tab5);
    }


    /**
     * A positive BaseApplication.messageCount shows a number badge on tab 2, for example 3 shows
     * "3"; zero or a negative count hides it.
     */
    public void updateTip() {
        if (BaseApplication.messageCount > 0) {
            bottomTab.showNumberTip(2, BaseApplication.messageCount);
        } else {
            bottomTab.hiddenNumberTip(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver was registered exactly once in onCreate; unregistering one that is not
        // registered would throw IllegalArgumentException.
        unregisterReceiver(messageCountReceiver);
        unregisterReceiver(messageReceive);
        unregisterReceiver(goToMyReceiver);
        Intent intent = new Intent("action.home.exit");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public boolean onPageSelected(int position) {
        if (position == 0) {
            Intent intent = new Intent("action.home.select");
            sendBroadcast(intent);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the camera request code given to the ImageSelector
        if (requestCode == CommonValue.GET_IMAGE_CAMERA && resultCode == RESULT_OK) {
            Intent intent = new Intent(this,
                    FabuActivity.class);
            // Clearing first means FabuActivity receives exactly one path, the new camera file.
            photoList.clear();
            photoList.add(imageSelector.getImageFile().getAbsolutePath());
            intent.putStringArrayListExtra("photolist", photoList);
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a second press at
            // 11500 ms gives 1500, which is not above 2000, so the app exits; a second press at
            // 12500 ms shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores the intent's contents and rebuilds the badge from the shared count.
     */
    private class MessageCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTip();
        }

    }

    /**
     * Tab 0 gets a plain dot tip and tab 2 loses its number badge; unknown actions fall through
     * and do nothing.
     */
    private class MessageReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.message.tip.hidden":
                    bottomTab.hiddenTip(0);
                    break;
                case "action.message.tip.show":
                    bottomTab.showTip(0);
                    break;
                case "action.message.tip.hidden.ask":
                    bottomTab.hiddenNumberTip(2);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Selects bottom tab 0; HomeFragment listens for the same action and moves its own pager to
     * page 1.
     */
    private class GoToMyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            bottomTab.selectItem(0);
        }

    }

}
