/*
 * Shows one topic, fetched by the id in the launching intent. The header holds the author, rating,
 * HTML content, images and a grid of interested users, with a list of time slots below it; viewers
 * other than the author also get a footer with booking and follow actions. iniData is the central
 * load. It runs on create, on pull-to-refresh, on either registered broadcast and after a slot is
 * deleted. Its success callback picks author or visitor mode by comparing the topic's user id with
 * the logged-in user, builds the share dialog and a new TimeAdapter, and starts a second request
 * for interested users. The topic, sellerId and dialog fields stay null until a load succeeds, and
 * the handlers that read them rely on that.
 */
package com.zennovik.laijian.activity.topic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.util.DisplayUtil;
import cc.cybevel.lib.widget.IOSDialog;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.pay.PayActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.activity.user.UserDetailActivity;
import com.zennovik.laijian.adapter.TimeAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;
import com.zennovik.laijian.widget.TopicShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the title bar, header and footer views; slot rows use the
 * separate listener field instead.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot list; the header and footer views are attached to it in the load success callback.
     */
    private WrapRecyclerView timeList;
    private TimeAdapter adapter;
    private View headView;
    private View footView;
    private TextView goAllTopic;
    private TextView attentionTopic;
    private ClipboardManager clipboard;
    /**
     * Share menu built on each successful load: a TopicShareDialog for the author and a
     * ShareDialog for anyone else.
     */
    private Dialog dialog;
    private SwipeRefreshLayout refreshLayout;
    private GridLayout listRecommendLoveIcon;
    private TextView topicAppoint;
    private Dialog deleteDialog;
    private Dialog reportDialog;
    /**
     * Author's user id as a String, set on each successful load and compared with the logged-in
     * user's id to choose author or visitor mode.
     */
    private String sellerId;
    /**
     * Topic id taken from the launching intent (0 if the extra is absent) and sent as "id" by the
     * topic requests in this class.
     */
    private int id;
    private ImageView right;

    private TextView topicContentText;
    private TextView meetingPeople;
    private LinearLayout topicContentImg;
    private View shareTime;
    private View noSuitTime;
    private UpdateReceiver receiver;
    /**
     * Raw HTML content of the topic as received in the last load, before Html.fromHtml renders it.
     */
    private String webViewContext = "";
    private TextView visibilityText;
    private ImageView visibilityImg;
    private View visibilityType;
    /**
     * Side in pixels of each square cell in the interested-users grid, computed once in onCreate
     * from the screen width.
     */
    private int loveSize;
    private Topic topic;
    /**
     * Cells per grid row: up to loveCount - 1 avatars, with the last cell kept for the "more"
     * button.
     */
    private int loveCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detial);
        int width = DisplayUtil.getScreenWidth(this);
        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        // Screen width minus padding on both sides, split into loveCount cells; e.g. 1080 px width
        // and 30 px padding give (1080 - 60) / 10 = 102 px, and integer division drops any
        // remainder.
        loveSize = (width - padding * 2) / loveCount;
        // initView must run first, because initListener attaches to the views it finds and iniData
        // needs the id it reads from the intent.
        initView();
        initListener();
        showLoading();
        iniData();

    }

    private void initView() {
        right = (ImageView) findViewById(R.id.title_right_image);
        right.setImageResource(R.drawable.share_topic);
        shareTime = findViewById(R.id.share_time);
        timeList = (WrapRecyclerView) findViewById(R.id.time_list);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.topic_detail));
        // Every request in this screen reads this id, so it must be set before iniData runs.
        id = getIntent().getIntExtra(IntentParam.ID, 0);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeList.setLayoutManager(mLayoutManager);
        timeList.setHasFixedSize(true);
        timeList.setItemAnimator(new DefaultItemAnimator());
        // Inflated with attachToRoot false, so the list supplies layout params without adding the
        // view; the load success callback adds these as header and footer.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_head, timeList, false);
        footView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_foot, timeList, false);
        listRecommendLoveIcon = (GridLayout) headView.findViewById(R.id.list_recommend_love_icon);
        topicContentText = (TextView) headView.findViewById(R.id.topic_content_text);
        topicContentImg = (LinearLayout) headView.findViewById(R.id.topic_content_img);
        visibilityImg = (ImageView) headView.findViewById(R.id.visibility_img);
        visibilityText = (TextView) headView.findViewById(R.id.visibility_text);
        visibilityType = headView.findViewById(R.id.visibility_type);
        meetingPeople = (TextView) headView.findViewById(R.id.meeting_people);

        noSuitTime = footView.findViewById(R.id.no_suit_time);
        attentionTopic = (TextView) footView.findViewById(R.id.attention_topic);
        topicAppoint = (TextView) footView.findViewById(R.id.topic_appoint);
        goAllTopic = (TextView) footView.findViewById(R.id.go_all_topic);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.blue);
        // Built once; only its confirm button goes on to the delete request.
        deleteDialog = new AlertDialog.Builder(this).setTitle(R.string.tip_title).setMessage("是否删除该话题？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete();
            }
        }).setNegativeButton(R.string.cancel, null).create();
        // Items come from DataUtil.reportReason, and the chosen index maps back into the same
        // array, so the reason string is what gets sent.
        reportDialog = new IOSDialog(this).setItems(DataUtil.reportReason)
                .setOnItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(DataUtil.reportReason[which]);
                    }
                })
                .createItemDialog();
        // Either action reloads the whole screen through iniData; registration here pairs with the
        // unregister in onDestroy.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.action.add.topic");
        filter.addAction("paySuccess");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the single registration in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initListener() {
        goAllTopic.setOnClickListener(this);
        attentionTopic.setOnClickListener(this);
        topicAppoint.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        right.setOnClickListener(this);
        shareTime.setOnClickListener(this);
        // The rating count sits in the header, so its listener is attached through the header view
        // rather than the activity layout.
        headView.findViewById(R.id.comment_people).setOnClickListener(this);
        visibilityText.setOnClickListener(this);
        visibilityImg.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new refreshListener());
    }

    private void iniData() {
        // Resets the visibility row at the start of every load, including refreshes and broadcast
        // reloads.
        visibilityText.setText(getString(R.string.visibility_some));
        visibilityImg.setVisibility(View.INVISIBLE);
        topicContentImg.setVisibility(View.VISIBLE);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // Credentials come from the application-wide user, so the request is tied to whoever is
        // logged in at load time.
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // Both this success path and the failure path stop the pull-to-refresh spinner.
                hiddenLoading();
                refreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                // The whole response body maps onto Topic; user, times and upfiles are read from
                // it below.
                final Topic topicDetail = gson.fromJson(response, Topic.class);
                // Appending "" makes a String id so it can be compared with the logged-in user's
                // id below.
                sellerId = topicDetail.user.getUser_id() + "";
                topic = topicDetail;
                defaultView(topicDetail);
                // sellerId is never null here, so this agrees with the equals test below:
                // showReport is false in the author branch and true in the visitor branch.
                boolean showReport = !TextUtils.equals(sellerId, BaseApplication.user.getUser_id());
                if (sellerId.equals(BaseApplication.user.getUser_id())) {
                    // Author mode: the author's share dialog, the button for adding a slot shown,
                    // the no-slot notice hidden and a SELF-type adapter.
                    dialog = new TopicShareDialog(TopicDetailActivity.this, showReport
                            ,
                            shareListener
                    );
                    noSuitTime.setVisibility(View.GONE);
                    shareTime.setVisibility(View.VISIBLE);
                    adapter = new TimeAdapter(TopicDetailActivity.this, new ArrayList<>(), TimeAdapter.Type.SELF, listener);
                } else {
                    // Visitor mode: the plain share dialog with report enabled, no button for
                    // adding a slot and an OTHER-type adapter.
                    dialog = new ShareDialog(TopicDetailActivity.this, showReport
                            ,
                            shareListener
                    );
                    shareTime.setVisibility(View.GONE);
                    adapter = new TimeAdapter(TopicDetailActivity.this, new ArrayList<>(), TimeAdapter.Type.OTHER, listener);
                }
                // The adapter is filled with the slots before being set on the list, and the
                // header is added afterwards.
                adapter.refresh(topicDetail.times);
                timeList.setAdapter(adapter);
                timeList.addHeaderView(headView);
                // The footer with booking and follow actions is added only for visitors.
                if (!sellerId.equals(BaseApplication.user.getUser_id())) {
                    timeList.addFooterView(footView);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                refreshLayout.setRefreshing(false);
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        // Sends the detail request; the listener above runs once the response arrives.
        TopicService.TopicDetail(TopicDetailActivity.this, httpEntity);
    }

    /**
     * 发布者和访问者默认界面
     */
    private void defaultView(Topic topicDetail) {
        // A non-empty slot list shows the go-to-appointment button; with no slots the button hides
        // and only a visitor sees the no-slot notice.
        if (topicDetail.times != null && topicDetail.times.size() > 0) {
            goAllTopic.setVisibility(View.VISIBLE);
            noSuitTime.setVisibility(View.GONE);
        } else {
            goAllTopic.setVisibility(View.GONE);
            if (TextUtils.equals(BaseApplication.user.getUser_id(), topicDetail.user.getUser_id())) {
                noSuitTime.setVisibility(View.GONE);
            } else {
                noSuitTime.setVisibility(View.VISIBLE);
            }
        }
        // Fills the header after the footer visibility is settled.
        setViewData(topicDetail);
    }

    private void setViewData(Topic topicDetail) {
        // A null topic leaves the header unchanged.
        if (topicDetail != null) {
            TextView topicTitle = (TextView) headView.findViewById(R.id.topic_title);
            RatingBar topicRatBaring = (RatingBar) headView.findViewById(R.id.topic_rat_baring);
            TextView topicNum = (TextView) headView.findViewById(R.id.topic_num);
            TextView commentPeople = (TextView) headView.findViewById(R.id.comment_people);
            ImageView topicIcon = (ImageView) headView.findViewById(R.id.topic_icon);
            TextView topicUserName = (TextView) headView.findViewById(R.id.topic_user_name);
            TextView topicUserType = (TextView) headView.findViewById(R.id.topic_user_type);
            // Author avatar loaded asynchronously, cropped by the shared circle transform, with
            // the default icon used while loading and on error.
            Glide.with(this)
                    .load(topicDetail.user.upfile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_user_icon)
                    .placeholder(R.drawable.default_user_icon)
                    .transform(DataUtil.circleTransform)
                    .into(topicIcon);
            // Tapping the avatar opens the author profile, which onClick allows only once sellerId
            // is set.
            topicIcon.setOnClickListener(this);
            // Each header fill starts a fresh interested-users request, so refreshes update the
            // grid as well.
            getAppointmentPeople();
            topicTitle.setText(topicDetail.title);
            topicRatBaring.setRating(topicDetail.avg_star);
            // Shows the numeric average beside the stars, e.g. 4.5 becomes "4.5".
            topicNum.setText(topicDetail.avg_star + "");
            commentPeople.setText(getString(R.string.comment_people, topicDetail.comment_count));
            topicUserName.setText(topicDetail.user.name);
            topicUserType.setText(topicDetail.user.id_auth);
            webViewContext = topicDetail.content;
            // Content is HTML and is rendered as styled text.
            topicContentText.setText(Html.fromHtml(topicDetail.content));
            initImage(topicDetail.upfiles);
        }
    }

    private void initImage(List<Image> imageList) {
        // Clears the images first so a reload does not append duplicates.
        topicContentImg.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Full width with wrapped height, so each image takes its height from the bitmap Glide
            // delivers asynchronously.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
            Glide.with(this)
                    .load(imageList.get(i).upfile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            topicContentImg.addView(imageView);
        }
    }

    /**
     * 获取话题感兴趣人
     */
    public void getAppointmentPeople() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // Requests only the first page; the total count for the label comes from page.itemCount,
        // not from the list size.
        httpEntity.params.put("page", 0 + "");
        httpEntity.params.put("id", id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UserList appointmentPeople = gson.fromJson(response, UserList.class);
                initLoveImage(appointmentPeople);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // A failure only shows a toast and leaves the grid as it was.
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.getAppointmentPeople(TopicDetailActivity.this, httpEntity);
    }


    private void initLoveImage(UserList appointmentPeople) {
        // The label uses the server's total, which can exceed the avatars shown.
        meetingPeople.setText(getString(R.string.meet_people, appointmentPeople.page.itemCount));
        // With a total of zero the grid is hidden but the label still shows the count.
        if (appointmentPeople.page.itemCount == 0) {
            listRecommendLoveIcon.setVisibility(View.GONE);
        } else {
            listRecommendLoveIcon.setVisibility(View.VISIBLE);
        }
        if (appointmentPeople.list != null) {
            // The old cells are cleared only when a list is present.
            listRecommendLoveIcon.removeAllViews();
            // At most loveCount - 1 avatars; e.g. 12 users with loveCount 10 give 9 avatars plus a
            // "more" cell, while exactly 9 users give 9 avatars and no "more" cell.
            for (int i = 0; i < appointmentPeople.list.size() && i < loveCount - 1; i++) {
                User user = appointmentPeople.list.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(loveSize, loveSize);
                // Inflated without a parent, so each cell is forced to a loveSize square by the
                // params set next.
                FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_love_icon, null);
                frameLayout.setLayoutParams(layoutParams);
                // The layout's first child is the avatar and its second child is the badge
                // overlay.
                ImageView imageView = (ImageView) frameLayout.getChildAt(0);
                View v = frameLayout.getChildAt(1);
                // The tag carries the user id for the shared DataUtil.userIconClick handler.
                imageView.setTag(user.getUser_id());
                imageView.setOnClickListener(DataUtil.userIconClick);
                // The badge shows only for a user of the seller type whose sell status is the pass
                // value.
                if (user.user_type == User.USER_TYPE_SALER && user.sell_status == User.STATUS_PASS) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
                Glide.with(this)
                        .load(user.upfile)
                        .transform(DataUtil.circleTransform)
                        .placeholder(R.drawable.default_user_icon)
                        .error(R.drawable.default_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
                listRecommendLoveIcon.addView(frameLayout);
            }
            // Same threshold as the loop: the "more" cell appears only when the list holds more
            // users than the avatars shown.
            if (appointmentPeople.list.size() > loveCount - 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(loveSize, loveSize);
                View more = getLayoutInflater().inflate(R.layout.layout_love_more, null);
                more.setLayoutParams(layoutParams);
                more.setOnClickListener(moreClick);
                listRecommendLoveIcon.addView(more);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the title bar, header and footer by view id.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                // dialog is created only in the load success callback, so this click does nothing
                // before a completed load.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.share_time:
                // Opens the slot editor with only the topic id, which is the add case; editing an
                // existing slot also passes the slot itself.
                Intent intent = new Intent(this, ShareTimeActivity.class);
                intent.putExtra(IntentParam.TOPIC_ID, id);
                startActivity(intent);
                break;
            // An empty user id means nobody is logged in, so login opens instead of the booking
            // screen.
            case R.id.go_all_topic://赴约
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, GoAppointmentActivity.class);
                    intent.putExtra(IntentParam.USER_ID, sellerId);
                    intent.putExtra(IntentParam.TOPIC_ID, id);
                    // Reads the loaded topic, so this button works only after a successful load,
                    // which is also when the footer gets added.
                    intent.putExtra("topic.title", topic.title);
                    startActivity(intent);
                }
                break;
            // Same booking screen and extras as the go-to-appointment button.
            case R.id.topic_appoint://预约
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, GoAppointmentActivity.class);
                    intent.putExtra(IntentParam.USER_ID, sellerId);
                    intent.putExtra(IntentParam.TOPIC_ID, id);
                    intent.putExtra("topic.title", topic.title);
                    startActivity(intent);
                }
                break;
            case R.id.attention_topic:
                attentionTopic();
                break;
            //查看话题用户评价列表
            case R.id.comment_people:
                intent = new Intent(this, TopicEvaluateActivity.class);
                intent.putExtra(IntentParam.TOPIC_ID, id);
                startActivity(intent);
                break;
            case R.id.topic_icon:
                // sellerId is null until the first load succeeds, so the profile opens only after
                // that.
                if (sellerId != null) {
                    intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra(IntentParam.USER_ID, sellerId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Click listener handed to TimeAdapter; the clicked view's tag holds the slot's adapter
     * position.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_more:
                    // The position is captured now and resolved through the adapter only when an
                    // option is picked.
                    final int position = (int) v.getTag();
                    Dialog dialog = new IOSDialog(TopicDetailActivity.this)
                            .setItems(new String[]{getString(R.string.edit), getString(R.string.delete)})
                            .setOnItemClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is edit and 1 is delete, matching the order of the
                                    // items array above.
                                    switch (which) {
                                        case 0:
                                            Intent intent = new Intent(TopicDetailActivity.this, ShareTimeActivity.class);
                                            // Edit passes the slot itself along with the topic id,
                                            // unlike the add path in onClick.
                                            intent.putExtra(IntentParam.TIME_PARCELABLE, adapter.getTime(position));
                                            intent.putExtra(IntentParam.TOPIC_ID, id);
                                            startActivity(intent);
                                            break;
                                        case 1:
                                            // Deletes by the slot's own id, not the topic id.
                                            deleteShareTime(adapter.getTime(position).id + "");
                                            break;
                                    }
                                }
                            })
                            .createItemDialog();
                    dialog.show();
                    break;
                case R.id.buy:
                    // Buying also requires a logged-in user; otherwise login opens.
                    if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                        Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        final int buyPosition = (int) v.getTag();
                        AlertDialog.Builder builder = new AlertDialog.Builder(TopicDetailActivity.this);
                        builder.setMessage(getString(R.string.buy_time_text));
                        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(TopicDetailActivity.this, PayActivity.class);
                                // Payment receives the slot's id, not the topic id, under
                                // IntentParam.ID.
                                intent.putExtra(IntentParam.ID, adapter.getTime(buyPosition).id);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                    break;
            }
        }
    };

    /**
     * 查看话题感兴趣用户列表
     */
    private View.OnClickListener moreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TopicDetailActivity.this, TopicUserActivity.class);
            intent.putExtra(IntentParam.ID, id);
            startActivity(intent);
        }
    };

    /**
     * Handles every share-menu choice; link, edit and delete are handled here and the rest go to
     * shareUrl.
     */
    private ShareDialog.OnShareItemClickListener shareListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType shareType) {
            switch (shareType) {
                case link:
                    // The share URL is used as both the clip label and its text.
                    ClipData clip = ClipData.newPlainText(topic.share_url, topic.share_url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TopicDetailActivity.this, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                case edit:
                    edit();
                    break;

                case delete:
                    // Deletion goes through the confirmation dialog rather than straight to the
                    // request.
                    deleteDialog.show();
                    break;
                default://分享
                    shareUrl(shareType);
                    break;
            }
        }
    };

    private void shareUrl(final ShareDialog.ShareType shareType) {
        String name;
        // Falls back to the nickname when the display name is empty.
        if (TextUtils.isEmpty(topic.user.name)) {
            name = topic.user.nick_name;
        } else {
            name = topic.user.name;
        }
        // The share title is formatted from a string resource with the author's name and the topic
        // title.
        final String title = getString(R.string.share_topic, name, topic.title);
        final String url = topic.share_url;
        // The first uploaded image of the topic, if any, is used as the share thumbnail.
        final String imageUrl = topic.upfiles.isEmpty() ? null : topic.upfiles.get(0).upfile;
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                share(shareType, title, url, resource);
            }
        };
        // Thumbnail side in pixels: 100 by default and 500 for sina, applied through override as a
        // square.
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) {
            size = 500;
        }
        // The bitmap loads asynchronously, and share runs only from onResourceReady after it
        // arrives.
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .override(size, size)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(simpleTarget);
    }

    private void share(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        // Only the three platform types are acted on; any other type does nothing here.
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(TopicDetailActivity.this, url, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(TopicDetailActivity.this, url, title, bitmap);
                break;
            case sina:
                SinaPlatform.shareURL(TopicDetailActivity.this, url, title, bitmap);
                break;
        }
    }

    /**
     * Any broadcast matching the filter from initView triggers a full reload.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iniData();
        }
    }


    /**
     * Opens the topic editor in edit mode for this topic and closes this screen right after.
     */
    private void edit() {
        Intent intent = new Intent(TopicDetailActivity.this, AddTopicActivity.class);
        intent.putExtra("mode", AddTopicActivity.MODE_EDIT);
        intent.putExtra(IntentParam.ID, id);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the chosen reason as "content"; the only result shown is a toast.
     */
    private void report(String reason) {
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
                Toast.makeText(TopicDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.report(this, httpEntity);
    }

    /**
     * Follows the topic through ShowInfoService; success and failure only show a toast.
     */
    private void attentionTopic() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(TopicDetailActivity.this, "成功关注", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.TopicAttention(this, httpEntity);
    }

    /**
     * On success it broadcasts "topic.change", an action this screen's own receiver does not
     * listen for, and then finishes.
     */
    private void delete() {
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
                Toast.makeText(TopicDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("topic.change");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.delete(this, httpEntity);
    }

    /**
     * The parameter shadows the topic-id field, so "id" here is the slot's id.
     */
    private void deleteShareTime(final String id) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(TopicDetailActivity.this, "成功删除", Toast.LENGTH_SHORT).show();
                // A successful delete reloads the whole topic, and the spinner is hidden right
                // after the reload starts.
                iniData();
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(TopicDetailActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        ShowInfoService.DeleteShareTime(this, httpEntity);
    }

    /**
     * Pull-to-refresh reloads through iniData, whose callbacks stop the spinner.
     */
    private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            iniData();
        }
    }
}
