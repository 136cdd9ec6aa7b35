/*
 * Shows another user's profile page. The top is a header with the avatar, display name, sex icon,
 * about text, counters and a follow toggle. Below it is a paged list of that user's entries, held
 * by UserInfoAdapter. onCreate reads the profile id from the intent, binds the views and click
 * handlers, then requests the profile through ShowInfoService; the parsed User becomes the shared
 * state that the follow, unfollow and share actions read. The base class hooks getBaseUrl and
 * getParams_2 describe the list request, and the onRefresh and onLoadMore overrides feed its
 * results into the adapter. The adapter's popup is dismissed on touch-up, on scroll and on
 * destroy.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.IOSDialog;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zennovio.lib.DensityUtil;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.person.FansActivity;
import com.zennovik.laijian.adapter.UserInfoAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserInfo;
import com.zennovik.laijian.bean.UserInfoList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinalUserDetailActivity extends BaseRecyclerActivity implements View.OnClickListener {

    /**
     * Profile returned by the server; it stays null until the first profile response arrives, and
     * the share and follow actions depend on it having loaded.
     */
    private User user;
    /**
     * Id of the profile being shown, taken from the intent; it is sent as id in the profile,
     * report and list requests and passed on to the fans and focus screens.
     */
    private String id;
    /**
     * Padding for the follow button in pixels, 17 dp horizontally and 4 dp vertically; it is
     * reapplied after each background swap below.
     */
    private int left = DensityUtil.dip2px(FinalUserDetailActivity.this, 17);
    private int right = DensityUtil.dip2px(FinalUserDetailActivity.this, 17);
    private int top = DensityUtil.dip2px(FinalUserDetailActivity.this, 4);
    private int bottom = DensityUtil.dip2px(FinalUserDetailActivity.this, 4);
    private LinearLayout fansLayout;
    private LinearLayout focusLayout;
    private TextView fans;
    private TextView follow_count;
    private ImageView share;
    private ImageView back;
    private ImageView isv;
    private ImageView user_icon;
    private TextView title;
    private TextView content;
    private TextView follow;
    private TextView nick_name;
    /**
     * True when the viewer is not following this user, so a click on the follow button sends a
     * follow request; false means the click unfollows.
     */
    private boolean attentionFlag;
    private Dialog reportDialog;
    private ShareDialog dialog;
    private ClipboardManager clipboard;
    private UserInfoAdapter adapter;
    private Context mContext;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                default:
                    break;
            }
        }
    };
    /**
     * Share choices: link copies share_url to the clipboard, using it as both label and text, and
     * confirms with a toast; every other type loads the avatar and shares through shareUrl.
     */
    private ShareDialog.OnShareItemClickListener shareItemClickListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType shareType) {
            switch (shareType) {
                case link:
                    ClipData clip = ClipData.newPlainText(user.share_url, user.share_url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(FinalUserDetailActivity.this, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    shareUrl(shareType);
                    break;
            }
        }
    };

    /**
     * Closes the adapter's popup when a touch ends on the activity; the null check covers touches
     * that arrive before a profile response has created the adapter. The event is still passed to
     * the base handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (adapter != null && adapter.isShowPop){
                adapter.popWnd.dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Order matters: views must be found before listeners are attached to them, and before the
     * profile request whose handler writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_main_layout);
        id = getIntent().getStringExtra(IntentParam.USER_ID);
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        initUserData();
    }

    /**
     * Requests the profile of id on behalf of the logged-in user, whose user_id and auth_token
     * come from BaseApplication.user. On success the JSON is parsed into a User and handed to the
     * overload below; on failure the server's tip is shown and the header stays unfilled.
     */
    private void initUserData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // String concatenation turns a null extra into the text null instead of failing here.
        httpEntity.params.put("id", "" + id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Gson gson = new Gson();
                User userSeller = gson.fromJson(response, User.class);
                initUserData(userSeller);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(FinalUserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.UserMainView(this, httpEntity);
    }

    /**
     * Stores the profile, creates a new adapter and scroll listener for the list, then fills the
     * header. It runs once per successful profile response, and each call replaces the adapter.
     */
    private void initUserData(User userSeller) {
        user=userSeller;
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter =new UserInfoAdapter(listener,this,userSeller);
        // setOnScrollListener keeps a single listener, so a repeat call replaces the previous one
        // rather than adding another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //滚动时关闭弹窗
                    if (adapter.isShowPop){
                        adapter.popWnd.dismiss();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // resetData is called only after initRecyclerView, so the list already has its adapter.
        initRecyclerView(adapter,layoutManager);
        resetData();
        // The second counter is filled from share_count.
        follow_count.setText(userSeller.share_count);
        content.setText(userSeller.about_me);
        fans.setText(userSeller.fans_count);
        // The avatar is cropped to a circle and falls back to ic_user on error. It skips the disk
        // cache, so each visit fetches it again.
        Glide.with(this).load(userSeller.upfile).transform(new BitmapTransformation[]{DataUtil.circleTransform})
                .error(R.drawable.ic_user).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(user_icon);
        // The display name is name when that is non-empty, otherwise nick_name; shareUrl uses the
        // same rule for the share title.
        if (TextUtils.isEmpty(userSeller.name)) {
            nick_name.setText(userSeller.nick_name);
        } else {
            nick_name.setText(userSeller.name);
        }
        // The sex icon goes at the end of the name; values other than the two constants leave the
        // drawable as it was.
        if (userSeller.sex == User.SEX_FEMALE) {
            nick_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
        } else if (userSeller.sex == User.SEX_MALE) {
            nick_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
        }
        // TextUtils.equals is null-safe, and viewing one's own profile hides the follow button.
        // Otherwise an if_focus of 1 means already following, which sets attentionFlag to false
        // and shows the followed style.
        if (TextUtils.equals(BaseApplication.user.getUser_id(), userSeller.user_id)) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
            if (userSeller.if_focus == 1) {
                attentionFlag = false;
                follow.setText("已关注");
                follow.setBackgroundDrawable(FinalUserDetailActivity.this.getResources().getDrawable(R.drawable.light_gary_circle));
                follow.setPadding(left, top, right, bottom);
            } else {
                attentionFlag = true;
                follow.setText("+关注");
                follow.setBackgroundDrawable(FinalUserDetailActivity.this.getResources().getDrawable(R.drawable.dark_yellow_circle));
                follow.setPadding(left, top, right, bottom);
            }
        }
    }

    private void initListeners() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        follow.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
    }

    /**
     * Besides binding views, this prepares the share dialog and the report item dialog, where the
     * tapped index which picks the reason text from DataUtil.reportReason. The share button is
     * hidden here. It ends by issuing the profile request, so onCreate sends that request twice,
     * once from here and once from initData, and each response rebuilds the adapter.
     */
    private void initViews() {
        title = (TextView) findView(R.id.title_center_text);
        title.setText("人物资料");
        back = (ImageView) findView(R.id.title_left_image);
        share = (ImageView) findView(R.id.title_right_image);
        share.setVisibility(View.GONE);
        share.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_share));
        fansLayout = (LinearLayout) findView(R.id.fansclick);
        focusLayout = (LinearLayout) findView(R.id.focusclick);
        isv = (ImageView) findView(R.id.isv);
        user_icon = (ImageView) findView(R.id.user_icon);
        fans = (TextView) findView(R.id.fans_count);
        follow_count = (TextView) findView(R.id.follow_count);
        nick_name = (TextView) findView(R.id.name);
        content = (TextView) findView(R.id.detail);
        follow = (TextView) findView(R.id.follow);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        dialog = new ShareDialog(this, shareItemClickListener);
        reportDialog = new IOSDialog(this).setItems(DataUtil.reportReason)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(DataUtil.reportReason[which]);
                    }
                }).createItemDialog();
        recyclerView = (WrapRecyclerView) findView(R.id.hot_list);
        initUserData();
    }
    /**
     * The follow button acts according to attentionFlag. The focus and fans entries open their
     * lists for the shown profile id under the extra key id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                dialog.show();
                break;
            case R.id.follow:
                if (attentionFlag) {
                    attentionTopic();
                } else {
                    cancelAttention();
                }
                break;
            case R.id.focusclick:
                Intent intent1 = new Intent(this, MyFocusActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
            case R.id.fansclick:
                Intent intent = new Intent(this, FansActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Follows the loaded user by user.user_id, so it needs the profile response first. Only on
     * success does the button switch to the followed style and attentionFlag turn false; a failure
     * leaves both unchanged and shows a toast.
     */
    private void attentionTopic() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", "" + user.user_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                follow.setText("已关注");
                follow.setBackgroundDrawable(FinalUserDetailActivity.this.getResources().getDrawable(R.drawable.light_gary_circle));
                follow.setPadding(left, top, right, bottom);
                attentionFlag = false;
                Log.d("FinalInfo","关注成功:"+user.user_id+"_Num:"+Integer.parseInt(user.user_id));
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(FinalUserDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.AttentionSeller(this, httpEntity);
    }

    /**
     * Mirror of attentionTopic through ShowInfoService.cancelAttention: success restores the
     * follow style and sets attentionFlag to true, while failure only shows a toast.
     */
    private void cancelAttention() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", "" + user.user_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                follow.setText("+关注");
                follow.setBackgroundDrawable(FinalUserDetailActivity.this.getResources().getDrawable(R.drawable.dark_yellow_circle));
                follow.setPadding(left, top, right, bottom);
                attentionFlag = true;
                Log.d("FinalInfo","取关成功:"+user.user_id);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(FinalUserDetailActivity.this, "取关失败", Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.cancelAttention(this, httpEntity);
    }

    /**
     * Sends the chosen reason as content and reports the profile id from the intent rather than
     * user.user_id.
     */
    private void report(String reason) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", "" + id);
        httpEntity.params.put("content", reason);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(FinalUserDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(FinalUserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.report(this, httpEntity);
    }

    /**
     * Builds the title from the display name and takes share_url as the link. It then loads the
     * avatar as a bitmap and shares only when Glide delivers it, so nothing is shared until the
     * image is ready.
     */
    private void shareUrl(final ShareDialog.ShareType shareType) {
        String name;
        if (TextUtils.isEmpty(user.name)) {
            name = user.nick_name;
        } else {
            name = user.name;
        }
        final String title = getString(R.string.share_user, name);
        final String url = user.share_url;
        String imageUrl = user.upfile;
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                shareit(shareType, title, url, resource);
            }
        };
        // Thumbnail edge in pixels: sina gets 500x500, while wechat and wechatMoments get 100x100
        // through override(size, size).
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) {
            size = 500;
        }
        Glide.with(this).load(imageUrl).asBitmap().override(size, size).diskCacheStrategy(DiskCacheStrategy.NONE).into(simpleTarget);
    }

    /**
     * Dispatches to the platform helper for the chosen type; link never reaches here, and any
     * other type does nothing.
     */
    private void shareit(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(this, url, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(this, url, title, bitmap);
                break;
            case sina:
                SinaPlatform.shareURL(this, url, title, bitmap);
                break;
        }
    }
    @Override
    protected String getBaseUrl() {
        return HttpUrl.USER_INFO;
    }

    /**
     * Query for the list pages: the same identity and profile id as the profile request, plus page
     * taken from the base class's pageNo.
     */
    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", "" +id);
        params.put("page", "" + pageNo);
        return params;
    }

    /**
     * Replaces the list with the first page and passes the server's pageCount to checkData; the
     * cast holds because Gson builds List fields as ArrayList.
     */
    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        UserInfoList userInfoList = gson.fromJson(response, UserInfoList.class);
        ArrayList<UserInfo> list= (ArrayList<UserInfo>) userInfoList.list;
        adapter.refresh(list);
        checkData(userInfoList.page.pageCount);
    }

    /**
     * A failed refresh reports zero pages to checkData.
     */
    @Override
    protected void onRefreshFailure(String responseTip) {
        checkData(0);
    }

    /**
     * Appends the next page to the adapter and again hands pageCount to checkData.
     */
    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        UserInfoList userInfoList = gson.fromJson(response, UserInfoList.class);
        adapter.append(userInfoList.list);
        checkData(userInfoList.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

    /**
     * Dismisses the adapter popup before the base teardown, so it is not left showing over a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        if(adapter != null && adapter.isShowPop){
            adapter.popWnd.dismiss();
        }
        super.onDestroy();
    }
}
