/*
 * Shows one crowd-funding item. onCreate binds the views, sizes the avatar cells and calls
 * loadData, which sends two GET requests: one for the item's detail and one for its first ten
 * participants. Each reply is answered through its own listener object built with this activity.
 * The static helpers take the activity explicitly and write its package-visible fields.
 * showCrowdFunded stores the item in mCrowdFund, which share, postContent's caller context and the
 * join click then read, so those need the detail loaded first. Joining opens the payment screen
 * for a result, and a matching result reloads everything.
 */
package com.zennovik.laijian.activity.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseWebActivity;
import com.zennovik.laijian.activity.found.TopicResultActivity;
import com.zennovik.laijian.activity.pay.CrowdFundedPayActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.bean.CrowdFunded;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CrowdFundedActivity extends BaseWebActivity implements View.OnClickListener {
    /**
     * Side of each square participant avatar in pixels, set in onCreate so that maxAvatars cells
     * fill the screen width minus the padding on both sides.
     */
    int avatarSize;
    private View backButton;
    TextView button;
    ClipboardManager clipboardManager;
    String crowdFundedId;
    TextView crowdFundedTitle;
    TextView idAuthText;
    TextView priceText;
    TextView userCountText;
    TextView timeText;
    TextView lotteryTimeText;
    TextView rewardText;
    TextView minText;
    TextView maxText;
    GridLayout gridLayout;
    ImageView image;
    ImageView coverImage;
    CrowdFunded mCrowdFund;
    private Dialog progressDialog;
    private ImageView shareButton;
    private ShareDialog shareDialog;
    TextView statusName;
    View topicButton;
    TextView username;
    /**
     * Caps the avatars drawn in the grid and divides the width for avatarSize; loadData asks for
     * the same page size of 10, so a change here should be matched there.
     */
    int maxAvatars = 10;
    /**
     * Built in a field initializer, so it already exists when onCreate passes it to the
     * ShareDialog.
     */
    private ShareDialog.OnShareItemClickListener shareDialogListener = new CrowdFundedShareListener(this);
    /**
     * Renders millisecond timestamps as year.month.day hour:minute in the device locale;
     * SimpleDateFormat keeps internal state, so this instance should be used from one thread only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    View.OnClickListener moreAvatarClickListener = new CrowdFundedMoreClickListener(this);

    final String formatTime(long time) {
        return this.dateFormat.format(new Date(time));
    }

    /**
     * Fills every detail view from a loaded item and keeps it in mCrowdFund for the share and join
     * actions. The status picks the action area: 1 shows the join button, with its label and
     * colours depending on is_join; 0 and 2 to 4 show the topic button instead; any other value
     * hides both.
     */
    static void showCrowdFunded(CrowdFundedActivity activity, CrowdFunded funded) {
        activity.mCrowdFund = funded;
        activity.crowdFundedTitle.setText(funded.title);
        activity.statusName.setText(funded.status_name);
        if (funded.status == 1) {
            activity.topicButton.setVisibility(View.GONE);
            if (funded.is_join == 0) {
                activity.button.setVisibility(View.VISIBLE);
                activity.button.setText(R.string.crowd_funded_join);
            } else {
                // already joined: show the button in its alternate colours
                activity.button.setVisibility(View.VISIBLE);
                activity.button.setTextColor(activity.getResources().getColor(R.color.crowd_funded_joined_text));
                activity.button.setBackgroundColor(activity.getResources().getColor(R.color.crowd_funded_joined_bg));
                activity.button.setText(R.string.crowd_funded_joined);
            }
        } else if (funded.status >= 0 && funded.status <= 4) {
            activity.button.setVisibility(View.GONE);
            activity.topicButton.setVisibility(View.VISIBLE);
        } else {
            activity.button.setVisibility(View.GONE);
            activity.topicButton.setVisibility(View.GONE);
        }
        activity.username.setText(funded.user_name);
        activity.idAuthText.setText(funded.id_auth);
        activity.priceText.setText(funded.price);
        // Prefixing an empty string passes text, which avoids the setText(int) overload that would
        // read a number as a string resource id.
        activity.userCountText.setText("" + funded.user_counts);
        // times are delivered in seconds
        activity.timeText.setText(activity.getString(R.string.crowd_funded_time_range, activity.formatTime(funded.start_time * 1000L),
                activity.formatTime(funded.end_time * 1000L)));
        // As with the range above, the lottery time is scaled by 1000L, so the product is computed
        // as a long and large second values do not wrap.
        activity.lotteryTimeText.setText(activity.formatTime(funded.lottery_time * 1000L));
        activity.rewardText.setText(activity.getString(R.string.crowd_funded_reward, funded.reward, Integer.valueOf(funded.win_number)));
        activity.minText.setText(activity.getString(R.string.crowd_funded_people_limit, Integer.valueOf(funded.min)));
        activity.maxText.setText(activity.getString(R.string.crowd_funded_people_limit, Integer.valueOf(funded.max)));
        // The item's HTML body is rendered in the inherited webView, with the UTF-8 charset
        // carried in the mime type.
        activity.webView.loadData(funded.content, "text/html;charset=UTF-8", null);
        // The creator's id is stored as the avatar's tag for the shared DataUtil.userIconClick
        // handler, the same tag-plus-handler pairing used for the participant cells.
        activity.image.setTag(funded.user_id);
        activity.image.setOnClickListener(DataUtil.userIconClick);
        // The cover is fetched as a Bitmap and handed to a CrowdFundedCoverTarget that holds this
        // activity.
        Glide.with(activity).load(funded.upfile).asBitmap().into(new CrowdFundedCoverTarget(activity));
    }

    /**
     * Rebuilds the participant grid from a fresh list: at most maxAvatars avatar cells, then a
     * more button when the server reports more items than that. An empty or missing list hides the
     * grid.
     */
    static void showUsers(CrowdFundedActivity activity, UserList list) {
        // Clearing first keeps a reload from stacking a second set of cells after the first.
        activity.gridLayout.removeAllViews();
        if (list.list != null && !list.list.isEmpty()) {
            activity.gridLayout.setVisibility(View.VISIBLE);
            // Stops at whichever is smaller, the list size or maxAvatars; for example, a list of 4
            // draws 4 cells and a list of 15 draws 10.
            for (int index = 0; index < list.list.size() && index < activity.maxAvatars; index++) {
                User user = list.list.get(index);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.avatarSize, activity.avatarSize);
                FrameLayout layout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.layout_love_icon, null);
                layout.setLayoutParams(params);
                // The inflated layout holds the avatar image at child 0 and the badge at child 1.
                ImageView avatar = (ImageView) layout.getChildAt(0);
                View badge = layout.getChildAt(1);
                layout.setTag(user.getUser_id());
                layout.setOnClickListener(DataUtil.userIconClick);
                // The badge shows only for a seller account whose seller status has passed; every
                // other user gets it hidden.
                if (user.user_type == User.USER_TYPE_SALER && user.sell_status == User.STATUS_PASS) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
                // Avatars are cropped to circles and cached on disk in all forms, with the default
                // icon shown while loading and on error.
                Glide.with(activity).load(user.upfile)
                        .transform(new BitmapTransformation[]{DataUtil.circleTransform}).placeholder(R.drawable.default_user_icon)
                        .error(R.drawable.default_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
                activity.gridLayout.addView(layout);
            }
            // more users than shown: append a "more" button
            if (list.page.itemCount > activity.maxAvatars) {
                // For example, itemCount 25 with maxAvatars 10 gives 10 avatars followed by this
                // button, while exactly 10 gives no button.
                ImageView moreView = new ImageView(activity);
                moreView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                moreView.setImageResource(R.drawable.ic_more_users);
                activity.gridLayout.addView(moreView);
                moreView.setOnClickListener(activity.moreAvatarClickListener);
            }
        } else {
            activity.gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share text from the item title and loads the cover as a square Bitmap, 100 px by
     * default and 500 px for sina. The bitmap goes into a target that carries the type, text and
     * link. It reads mCrowdFund, so the detail must already be shown.
     */
    static void share(CrowdFundedActivity activity, ShareDialog.ShareType type) {
        String text = activity.getString(R.string.crowd_funded_share, activity.mCrowdFund.title);
        String shareUrl = activity.mCrowdFund.share_url;
        String upfile = activity.mCrowdFund.upfile;
        CrowdFundedShareTarget target = new CrowdFundedShareTarget(activity, type, text, shareUrl);
        int size = 100;
        if (type == ShareDialog.ShareType.sina) {
            size = 500;
        }
        Glide.with(activity).load(upfile).asBitmap().override(size, size).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /**
     * Sends an already loaded bitmap, with link and text, to the platform matching the type: a
     * wechat session, wechat moments or sina. Any other type does nothing.
     */
    static void shareBitmap(CrowdFundedActivity activity, ShareDialog.ShareType type, String text, String url,
            Bitmap bitmap) {
        switch (type) {
            case wechat:
                WechatPlatform.shareSessionURL(activity, url, text, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(activity, url, text, bitmap);
                break;
            case sina:
                SinaPlatform.shareURL(activity, url, text, bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the given content as a report on this item, signed with the current user's id and
     * token, and routes the reply to a CrowdFundedCommentListener.
     */
    static void postContent(CrowdFundedActivity who, String content) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = who;
        httpEntity.params = new HashMap();
        httpEntity.params.put("id", who.crowdFundedId);
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("content", content);
        httpEntity.httpListener = new CrowdFundedCommentListener(who);
        DefaultService.doService(who, HttpEntity.Method.POST, httpEntity, HttpUrl.CROWD_FUNDED_REPORT, null);
    }

    /**
     * Shows the loading state and issues two independent GET requests, both carrying the item id
     * and the user's id and auth token. Their replies come back through separate listeners and are
     * not ordered relative to each other.
     */
    private void loadData() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap();
        httpEntity.params.put("id", this.crowdFundedId);
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new CrowdFundedDetailListener(this);
        DefaultService.doService(this, HttpEntity.Method.GET, httpEntity, HttpUrl.CROWD_FUNDED, null);
        HttpEntity httpEntity2 = new HttpEntity();
        httpEntity2.who = this;
        httpEntity2.params = new HashMap();
        httpEntity2.params.put("id", this.crowdFundedId);
        httpEntity2.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity2.params.put("auth_token", BaseApplication.user.getAuth_token());
        // A page of 10 matches maxAvatars, so the first page can fill the grid, while the page's
        // itemCount tells showUsers whether to add the more button.
        httpEntity2.params.put("page_size", "10");
        httpEntity2.httpListener = new CrowdFundedUsersListener(this);
        DefaultService.doService(this, HttpEntity.Method.GET, httpEntity2, HttpUrl.CROWD_FUNDED_USER_LIST, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_funded);
        this.crowdFundedId = getIntent().getStringExtra(IntentParam.ID);
        // Example: a screen width of 1080 and a padding of 30 give (1080 - 60) / 10 = 102 px per
        // avatar; integer division drops any remainder.
        this.avatarSize = (cc.cybevel.lib.util.ScreenUtils.getScreenWidth(this) - (((int) getResources().getDimension(R.dimen.default_padding)) * 2)) / this.maxAvatars;
        this.backButton = findViewById(R.id.title_left_image);
        this.shareButton = (ImageView) findViewById(R.id.title_right_image);
        TextView textView = (TextView) findViewById(R.id.title_center_text);
        this.statusName = (TextView) findViewById(R.id.crowd_funded_status);
        this.crowdFundedTitle = (TextView) findViewById(R.id.crowd_funded_title);
        this.username = (TextView) findViewById(R.id.crowd_funded_user_name);
        this.idAuthText = (TextView) findViewById(R.id.crowd_funded_id_auth);
        this.priceText = (TextView) findViewById(R.id.crowd_funded_price);
        this.userCountText = (TextView) findViewById(R.id.crowd_funded_user_count);
        this.button = (TextView) findViewById(R.id.crowd_funded_join);
        this.timeText = (TextView) findViewById(R.id.crowd_funded_time);
        this.lotteryTimeText = (TextView) findViewById(R.id.crowd_funded_lottery_time);
        this.rewardText = (TextView) findViewById(R.id.crowd_funded_reward);
        this.minText = (TextView) findViewById(R.id.crowd_funded_min);
        this.maxText = (TextView) findViewById(R.id.crowd_funded_max);
        this.webView = (WebView) findViewById(R.id.crowd_funded_web);
        this.image = (ImageView) findViewById(R.id.crowd_funded_avatar);
        this.coverImage = (ImageView) findViewById(R.id.crowd_funded_cover);
        this.topicButton = findViewById(R.id.crowd_funded_topic);
        this.gridLayout = (GridLayout) findViewById(R.id.crowd_funded_users);
        textView.setText(R.string.crowd_funded_detail_title);
        this.shareButton.setImageResource(R.drawable.ic_user_share);
        this.shareDialog = new ShareDialog(this, this.shareDialogListener);
        // A list dialog of the report reasons, answered by CrowdFundedDialogListener, is what gets
        // kept in progressDialog.
        cc.cybevel.lib.widget.ListDialogBuilder dialogBuilder = new cc.cybevel.lib.widget.ListDialogBuilder(this);
        dialogBuilder.items = DataUtil.reportReason;
        dialogBuilder.listener = new CrowdFundedDialogListener(this);
        this.progressDialog = dialogBuilder.create();
        // The string "clipboard" is the value of Context.CLIPBOARD_SERVICE.
        this.clipboardManager = (ClipboardManager) getSystemService("clipboard");
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.button.setOnClickListener(this);
        this.topicButton.setOnClickListener(this);
        // Loading starts only after every view field is found, since the display helpers write to
        // these fields.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the one the join click uses for the payment screen. Only a result code
        // of 3 as well triggers a reload, so any other result leaves the page as it is.
        if (requestCode == 3 && resultCode == 3) {
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crowd_funded_join:
                // An empty user id means no one is signed in, so the login screen opens instead of
                // payment.
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, CrowdFundedPayActivity.class);
                // The id, title and price come from mCrowdFund, so this click needs the detail to
                // have been shown.
                intent.putExtra(IntentParam.ID, this.mCrowdFund.id);
                intent.putExtra("name", this.mCrowdFund.title);
                intent.putExtra(IntentParam.MONEY, this.mCrowdFund.price);
                startActivityForResult(intent, 3);
                return;
            case R.id.crowd_funded_topic:
                Intent intent2 = new Intent(this, TopicResultActivity.class);
                // The topic screen is opened with this item's id as its topic id.
                intent2.putExtra(IntentParam.TOPIC_ID, this.crowdFundedId);
                startActivity(intent2);
                return;
            case R.id.title_left_image:
                finish();
                return;
            case R.id.title_right_image:
                this.shareDialog.show();
                return;
            default:
                return;
        }
    }
}
