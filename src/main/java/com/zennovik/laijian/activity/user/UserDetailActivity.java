/*
 * Shows one user's profile page for the id passed in the USER_ID intent extra. onCreate finds the
 * views, then initUserData requests the profile through ShowInfoService, and on success
 * initUserData(User) fills either the seller section or the buyer section depending on user_type
 * and sell_status. For an approved seller it also requests the seller's topics and renders at most
 * two of them. The fields user, id and attentionFlag are shared by the click handlers: user stays
 * null until the profile request succeeds, and attentionFlag decides whether a tap on the follow
 * icon follows or unfollows. A successful follow or unfollow response flips attentionFlag.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.util.ImageUtils;
import cc.cybevel.lib.widget.IOSDialog;
import cc.cybevel.lib.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.topic.GoAppointmentActivity;
import com.zennovik.laijian.activity.topic.HoldTopicActivity;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.activity.topic.TopicEvaluateActivity;
import com.zennovik.laijian.activity.topic.TopicUserActivity;
import com.zennovik.laijian.bean.Edus;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Jobs;
import com.zennovik.laijian.bean.Tags;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.TopicList;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.glide.CircleTransform;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 用户详情页
 */
public class UserDetailActivity extends BaseActivity {

    /**
     * Circle-crop transformation for the avatar. It is built once when the field is initialized
     * and reused for the Glide load into icon.
     */
    private CircleTransform mCircleTransform = new CircleTransform(this);

    /**
     * Profile from the last successful user request, and null before that. The share callbacks and
     * the want-see click dereference it, so they rely on that request having succeeded.
     */
    private User user;

    /**
     * Target user id read from the intent in onCreate. It is sent as the "id" parameter of the
     * profile, follow, unfollow and report requests, and as seller_id for the topic list.
     */
    private String id;
    private LinearLayout LayoutHoldTitle;
    private LinearLayout LayoutJob;
    private LinearLayout LayoutEducation;
    private LinearLayout sellerLayout;
    private LinearLayout buyerLayout;
    private View share;
    private View back;
    private View moreTopic;
    private View btnBooking;
    private View titleLayout;
    private View auth;
    private View wantSee;
    private TextView name;
    private TextView signature;
    private TextView seenShare;
    private TextView aboutMe;
    private TextView sex;
    private TextView address;

    private ImageView attention;
    private ImageView icon;
    private ImageView imageView;
    private ScrollView scrollView;
    private FlowLayout signlableLayout;
    private FlowLayout buyerSignLabele;
    /**
     * True means the viewer does not follow this user yet, so the next tap follows. False means
     * already followed, so the next tap unfollows. It is seeded from if_focus, where 1 gives
     * false.
     */
    private boolean attentionFlag;//关注标致
    /**
     * Scroll threshold in pixels, taken from the title_height dimension resource. The scroll
     * listener compares against it to decide the title bar color.
     */
    private int titleHeight;
    /**
     * Item dialog listing DataUtil.reportReason. Picking the entry at index which sends that same
     * string through report().
     */
    private Dialog reportDialog;//举报
    private ScrollView.ScrollChangedListener scrollChangedListener = new ScrollView.ScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Turns the title bar solid blue once t reaches titleHeight and transparent below it.
            // For example, with titleHeight 48, t = 47 gives transparent and t = 48 gives blue.
            if (titleHeight <= t) {
                titleLayout.setBackgroundResource(R.color.blue);
            } else {
                titleLayout.setBackgroundResource(android.R.color.transparent);
            }
        }
    };

    /**
     * Receives the bitmap loaded by appBlur. It blurs the bitmap with ImageUtils.blurBitmap and
     * shows the result in imageView as the header background, while the sharp copy goes to icon
     * separately.
     */
    private SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            Bitmap blurBitmap = ImageUtils.blurBitmap(UserDetailActivity.this, bitmap);
            imageView.setImageBitmap(blurBitmap);
        }
    };
    /**
     * One click handler shared by the six views registered in initListener, dispatching on the
     * view id. Booking, follow and want-see first check BaseApplication.user: an empty user id
     * means nobody is logged in, so LoginActivity opens instead of the action.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back://关闭当前页面
                    finish();
                    break;
                // 查看全部主题列表
                case R.id.more_topic:
                    // HoldTopicActivity gets the same USER_ID this page was opened with, so it can
                    // list all of this user's topics rather than the two shown here.
                    Intent intentTopicList = new Intent(UserDetailActivity.this, HoldTopicActivity.class);
                    intentTopicList.putExtra(IntentParam.USER_ID, id);
                    startActivity(intentTopicList);
                    break;
                // 预约
                case R.id.booking_id:
                    if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                        Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intentBooking = new Intent(UserDetailActivity.this, GoAppointmentActivity.class);
                        intentBooking.putExtra(IntentParam.USER_ID, id);
                        startActivity(intentBooking);
                    }
                    break;
                // 分享
                case R.id.share:
                    dialog.show();
                    break;
                // 关注
                case R.id.like:
                    if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                        Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Without an id there is nothing to follow, so the tap is ignored. The
                        // icon and attentionFlag change only in the chosen request's success
                        // callback, so a failed call leaves both as they were.
                        if (id != null) {
                            if (attentionFlag) {
                                attentionTopic();
                            } else {
                                cancelAttention();
                            }
                        }
                    }
                    break;
                case R.id.user_detail_want_see:
                    if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                        Intent intent = new Intent(UserDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UserDetailActivity.this, GoAppointmentActivity.class);
                        // Unlike the booking button, this passes user.user_id from the loaded
                        // profile rather than id, which requires user to be set.
                        intent.putExtra(IntentParam.USER_ID, user.user_id);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Share dialog built in initView. The share button only shows it, and the chosen item comes
     * back through shareItemClickListener.
     */
    private ShareDialog dialog;
    private ShareDialog.OnShareItemClickListener shareItemClickListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType shareType) {
            switch (shareType) {
                case link:
                    // The link option copies share_url to the clipboard as plain text, using it as
                    // both the clip label and the content. Every other type goes through shareUrl,
                    // which loads the avatar before sharing.
                    ClipData clip = ClipData.newPlainText(user.share_url, user.share_url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(UserDetailActivity.this, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    shareUrl(shareType);
                    break;
            }
        }
    };
    /**
     * System clipboard service, fetched in initView. Only the link share option writes to it.
     */
    private ClipboardManager clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. titleLayout, id and titleHeight are set before initView and
        // initData, because initUserData sends id and the scroll listener reads titleLayout and
        // titleHeight. initListener runs last, after initView has found every view it attaches
        // listeners to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_detail);
        titleLayout = findViewById(R.id.title_bar);

        id = getIntent().getStringExtra(IntentParam.USER_ID);
        titleHeight = (int) getResources().getDimension(R.dimen.title_height);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Finds every view the page fills later, then builds the share dialog, the clipboard
        // handle and the report dialog. The click handlers call these directly, so they have to
        // exist before the first tap.
        sellerLayout = (LinearLayout) findViewById(R.id.seller_layout);
        buyerLayout = (LinearLayout) findViewById(R.id.buyer_layout);
        share = findViewById(R.id.share);

        back = findViewById(R.id.back);
        scrollView = (ScrollView) findView(R.id.scroll_layout);
        imageView = (ImageView) findViewById(R.id.blur_id);
        icon = (ImageView) findViewById(R.id.icon_id);

        LayoutHoldTitle = (LinearLayout) findViewById(R.id.hold_title_layout);
        moreTopic = findViewById(R.id.more_topic);
        signlableLayout = (FlowLayout) findViewById(R.id.signlable_id);

        btnBooking = findViewById(R.id.booking_id);

        name = (TextView) findViewById(R.id.name);
        signature = (TextView) findViewById(R.id.introduce);
        seenShare = (TextView) findViewById(R.id.share_fans);
        LayoutEducation = (LinearLayout) findViewById(R.id.education);
        LayoutJob = (LinearLayout) findViewById(R.id.work_experience);
        aboutMe = (TextView) findViewById(R.id.about_me);

        dialog = new ShareDialog(this, shareItemClickListener);

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        attention = (ImageView) findViewById(R.id.like);
        buyerSignLabele = (FlowLayout) findViewById(R.id.signlable_id_buyer);
        sex = (TextView) findViewById(R.id.sex);
        address = (TextView) findViewById(R.id.address);
        auth = findViewById(R.id.user_detail_icon_v);
        wantSee = findViewById(R.id.user_detail_want_see);
        reportDialog = new IOSDialog(this)
                .setItems(DataUtil.reportReason)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, so it picks the reason string
                        // shown at the same position.
                        report(DataUtil.reportReason[which]);
                    }
                }).createItemDialog();
    }

    private void initListener() {
        // Attaches the shared click listener to six views, and the scroll listener that recolors
        // the title bar.
        moreTopic.setOnClickListener(listener);
        back.setOnClickListener(listener);
        btnBooking.setOnClickListener(listener);
        share.setOnClickListener(listener);
        attention.setOnClickListener(listener);
        wantSee.setOnClickListener(listener);
        scrollView.setScrollChangedListener(scrollChangedListener);
    }

    //模糊化背景图
    private void appBlur(String path) {
        // Loads the image at path as a center-cropped bitmap and lets DiskCacheStrategy.ALL cache
        // both the source and the transformed data. It delivers the bitmap to target, which blurs
        // it.
        Glide
                .with(this)
                .load(path)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    private void initData() {
        // Only the profile request starts here. The topic list is requested later, from the
        // profile callback, and only for sellers.
        initUserData();
    }

    /**
     * 初始化主办话题列表
     */
    private void initHoldTitleList(List<Topic> list) {
        // Clears old rows first so a repeated call does not stack duplicates. A null list leaves
        // the section empty and the more link untouched. The more link is hidden only when there
        // are fewer than two topics, so with exactly two it still shows.
        LayoutHoldTitle.removeAllViews();
        if (list != null) {
            if (list.size() < 2) {
                moreTopic.setVisibility(View.GONE);
            }
            // Stops at two rows however long the list is. For example, with five topics i takes
            // only 0 and 1.
            for (int i = 0; i < list.size() && i < 2; i++) {
                final Topic topic = list.get(i);
                View holdTitleLayout = getLayoutInflater().inflate(R.layout.list_holdtitle, null);
                LinearLayout topicDetail = (LinearLayout) holdTitleLayout.findViewById(R.id.to_topic_detail);
                TextView listTitle = (TextView) holdTitleLayout.findViewById(R.id.list_title_id);
                TextView listContent = (TextView) holdTitleLayout.findViewById(R.id.list_content_id);
                RatingBar listRatingBar = (RatingBar) holdTitleLayout.findViewById(R.id.rattingbar_id);
                TextView listSeenCount = (TextView) holdTitleLayout.findViewById(R.id.seen_count_id);
                TextView listCmmentCount = (TextView) holdTitleLayout.findViewById(R.id.comment_count_id);
                TextView listAttenttionCount = (TextView) holdTitleLayout.findViewById(R.id.attention_count_id);
                TextView progress = (TextView) holdTitleLayout.findViewById(R.id.progress);
                View line = holdTitleLayout.findViewById(R.id.line);
                // Hides the divider under the row for the final topic of the list. For a two-topic
                // list that is the row at i = 1.
                if (i == list.size() - 1) {
                    line.setVisibility(View.GONE);
                }
                LayoutHoldTitle.addView(holdTitleLayout);

                listTitle.setText(topic.title);
                // Topic content is HTML and is turned into styled text with Html.fromHtml before
                // display.
                listContent.setText(Html.fromHtml(topic.content));
                listSeenCount.setText(getString(R.string.count_seen, topic.order_count));
                listCmmentCount.setText(getString(R.string.comment_people, topic.comment_count));
                listAttenttionCount.setText(getString(R.string.count_attention, topic.topicUser_count));
                listRatingBar.setRating(topic.avg_star);

                // The average star value is converted to text by string concatenation and shown
                // next to the rating bar.
                progress.setText(topic.avg_star + "");

                // Each row gets three click targets. The row opens TopicDetailActivity, the seen
                // count opens TopicUserActivity, and the comment count opens
                // TopicEvaluateActivity, which receives the id under TOPIC_ID instead of ID. topic
                // is final, so each listener keeps its own row's topic.
                topicDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserDetailActivity.this, TopicDetailActivity.class);
                        intent.putExtra(IntentParam.ID, topic.id);
                        startActivity(intent);
                    }
                });
                listSeenCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserDetailActivity.this, TopicUserActivity.class);
                        intent.putExtra(IntentParam.ID, topic.id);
                        startActivity(intent);
                    }
                });
                listCmmentCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserDetailActivity.this, TopicEvaluateActivity.class);
                        intent.putExtra(IntentParam.TOPIC_ID, topic.id);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 初始化个人标签列表
     */
    private void initSignLabel(FlowLayout flowLayout, List<Tags> tags) {
        // Replaces the children of flowLayout with one label per tag name. Labels are inflated
        // against signlableLayout with attachToRoot false, which supplies layout params only, and
        // are then added to whichever layout was passed in. tags is iterated directly, so it must
        // not be null.
        flowLayout.removeAllViews();
        for (Tags tag : tags) {
            TextView label = (TextView) getLayoutInflater().inflate(R.layout.layout_label, signlableLayout, false);
            label.setText(tag.name);
            flowLayout.addView(label);
        }
    }

    /**
     * 获取用户数据
     */
    private void initUserData() {
        // Sends the logged-in user's user_id and auth_token plus the target id. On success Gson
        // parses the body into a User and passes it to the overload below. On failure only the
        // server's tip is shown, so the page stays unfilled and user stays null.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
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
                Toast.makeText(UserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.UserMainView(this, httpEntity);
    }

    private void initUserData(User userSeller) {
        // Stores the profile first, so later clicks can read it. The avatar loads into icon
        // through the circle transform and falls back to default_user_icon on error. The blurred
        // background loads only when upfile is non-empty.
        user = userSeller;
        Glide.with(this)
                .load(userSeller.upfile)
                .transform(mCircleTransform)
                .error(R.drawable.default_user_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(icon);
        if (!userSeller.upfile.isEmpty()) {
            appBlur(userSeller.upfile);
        }
        // The display name prefers name and falls back to nick_name when name is null or empty.
        if (TextUtils.isEmpty(userSeller.name)) {
            name.setText(userSeller.nick_name);
        } else {
            name.setText(userSeller.name);
        }
        // Puts the sex icon at the right end of the name. Any value other than female or male
        // leaves no icon.
        if (userSeller.sex == User.SEX_FEMALE) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
        } else if (userSeller.sex == User.SEX_MALE) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
        }
        // 是否是卖家 && 卖家状态
        if (userSeller.user_type == User.USER_TYPE_SALER && userSeller.sell_status == User.STATUS_PASS) {
            // The seller section is used only when user_type is seller and sell_status is passed.
            // Every other case, including a seller not yet passed, gets the buyer section without
            // the topic list.
            btnBooking.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            auth.setVisibility(View.VISIBLE);
            // Follow and want-see are hidden on the viewer's own profile, compared by user id.
            // Otherwise the follow icon and attentionFlag start from if_focus.
            if (TextUtils.equals(BaseApplication.user.getUser_id(), userSeller.user_id)) {
                attention.setVisibility(View.GONE);
                wantSee.setVisibility(View.GONE);
            } else {
                attention.setVisibility(View.VISIBLE);
                wantSee.setVisibility(View.VISIBLE);
                if (userSeller.if_focus == 1) {
                    attentionFlag = false;
                    attention.setImageResource(R.drawable.attention_already);
                } else {
                    attentionFlag = true;
                    attention.setImageResource(R.drawable.iconfont_attent_white);
                }
            }
            sellerLayout.setVisibility(View.VISIBLE);
            buyerLayout.setVisibility(View.GONE);
            // fans_share receives share_count first and fans_count second, in that order.
            seenShare.setText(getString(R.string.fans_share, userSeller.share_count, userSeller.fans_count));
            aboutMe.setText(userSeller.sign);
            initSignLabel(signlableLayout, userSeller.tags);
            initEducation(userSeller.edus);
            initJob(userSeller.jobs);
            // For sellers the line under the name shows id_auth. The buyer branch uses about_me
            // for the same view.
            signature.setText(userSeller.id_auth);
            if (TextUtils.isEmpty(userSeller.sign)) {
                aboutMe.setVisibility(View.GONE);
            } else {
                aboutMe.setText(userSeller.sign);
            }
            // Requested last, after the rest of the seller section is filled.
            initSellerTopic();
        } else {
            sellerLayout.setVisibility(View.GONE);
            buyerLayout.setVisibility(View.VISIBLE);
            auth.setVisibility(View.GONE);
            // For buyers the same counter view uses seen_share, filled with order_count and then
            // comment_count.
            seenShare.setText(getString(R.string.seen_share, userSeller.order_count, userSeller.comment_count));
            // Sex text is set only for male and female. Other values leave the view's text as it
            // was.
            if (userSeller.sex == User.SEX_MALE) {
                sex.setText("男");
            } else if (userSeller.sex == User.SEX_FEMALE) {
                sex.setText("女");
            }
            signature.setText(userSeller.about_me);
            address.setText(userSeller.city);
            initSignLabel(buyerSignLabele, userSeller.tags);
        }
    }

    /**
     * 初始化教育经历
     */
    private void initEducation(List<Edus> edus) {
        // A null list leaves the section's existing rows. Otherwise the section is rebuilt with
        // one row per entry: school as the title, and time, departments and record joined with no
        // separator as the content, so "2010", "CS" and "BSc" become "2010CSBSc".
        if (edus != null) {
            LayoutEducation.removeAllViews();
            for (int i = 0; i < edus.size(); i++) {
                Edus edu = edus.get(i);
                View layout = getLayoutInflater().inflate(R.layout.layout_job_or_education, null);
                TextView mTitle = (TextView) layout.findViewById(R.id.title);
                TextView mContent = (TextView) layout.findViewById(R.id.content);
                mTitle.setText(edus.get(i).school);
                mContent.setText(edu.time + edu.departments + edu.record);
                LayoutEducation.addView(layout);
            }
        }
    }

    /**
     * 初始化工作经历
     */
    private void initJob(List<Jobs> jobs) {
        // Same pattern as initEducation. A null list leaves existing rows; otherwise each entry
        // becomes a row with company as the title and time followed directly by position as the
        // content.
        if (jobs != null) {
            LayoutJob.removeAllViews();
            for (int i = 0; i < jobs.size(); i++) {
                Jobs job = jobs.get(i);
                View layout = getLayoutInflater().inflate(R.layout.layout_job_or_education, null);
                TextView mTitle = (TextView) layout.findViewById(R.id.title);
                TextView mContent = (TextView) layout.findViewById(R.id.content);
                mTitle.setText(jobs.get(i).company);
                mContent.setText(job.time + job.position);
                LayoutJob.addView(layout);
            }
        }
    }

    /**
     * 获取用户主办话题
     */
    private void initSellerTopic() {
        // Requests topics by seller_id = id, with page and page_size sent as empty strings. The
        // response is parsed into TopicList and its list handed to initHoldTitleList. Unlike the
        // other requests here, it sends no user_id or auth_token.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("seller_id", id + "");
        httpEntity.params.put("page", "");
        httpEntity.params.put("page_size", "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {

            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Gson gson = new Gson();
                TopicList sellerTopicList = gson.fromJson(response, TopicList.class);
                initHoldTitleList(sellerTopicList.list);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(UserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.SellerTopic(this, httpEntity);
    }

    /**
     * 关注用户
     */
    private void attentionTopic() {
        // Shows the loading indicator, then sends the follow request with the viewer's credentials
        // and the target id. On success it switches the icon to the followed image and sets
        // attentionFlag false, so the next tap unfollows. On failure the icon and flag stay
        // unchanged.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText(UserDetailActivity.this, "成功关注", Toast.LENGTH_SHORT).show();
                attention.setImageResource(R.drawable.attention_already);
                attentionFlag = false;
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(UserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.AttentionSeller(this, httpEntity);
    }

    private void shareUrl(final ShareDialog.ShareType shareType) {
        // Builds the share title from name, or from nick_name when name is empty. It then loads
        // the avatar as a bitmap, and share runs only once Glide delivers that bitmap.
        String name;
        if (TextUtils.isEmpty(user.name)) {
            name = user.nick_name;
        } else {
            name = user.name;
        }
        final String title = getString(R.string.share_user, name);
        final String url = user.share_url;
        String imageUrl = user.upfile;
        // A new target per call, so each share request keeps its own shareType, title and url.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation glideAnimation) {
                share(shareType, title, url, resource);

            }
        };
        // The bitmap is requested at 100 by 100 pixels, or 500 by 500 when the type is sina.
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) {
            size = 500;
        }
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .override(size, size)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(simpleTarget);
    }

    private void share(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        // Hands the URL, title and bitmap to the helper matching the chosen type. link never
        // reaches here, because shareItemClickListener handles it first.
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

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Mirror of attentionTopic against the cancel endpoint. On success the icon returns to the
        // not-followed image and attentionFlag becomes true, so the next tap follows again. On
        // failure nothing changes but the toast.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                attention.setImageResource(R.drawable.iconfont_attent_white);
                hiddenLoading();
                Toast.makeText(UserDetailActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                attentionFlag = true;
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(UserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.cancelAttention(this, httpEntity);
    }

    /**
     * 举报
     *
     * @param reason 举报原因
     */
    private void report(String reason) {
        // Sends the chosen reason as content, together with the viewer's credentials and the
        // target id, through UserService.report. A toast is the only feedback, and no loading
        // indicator is shown.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
        httpEntity.params.put("content", reason);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(UserDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(UserDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.report(this, httpEntity);
    }
}
