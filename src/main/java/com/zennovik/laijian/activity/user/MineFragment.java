/*
 * Builds the profile ("mine") screen. The layout is inflated and its views bound, then several
 * separate HTTP requests run: profile, balance, character tags, and the new question and answer
 * counts. Their callbacks update the views, and the profile callback also replaces the shared
 * BaseApplication.user. checkUserType picks which sections show, based on whether the user has an
 * id, whether they are a buyer or a seller, and the seller's review status. Most clicks go to
 * login when the shared user has no id. A broadcast receiver keeps the message badge in step with
 * BaseApplication.messageCount, and for users without an id a Timer refreshes the new-count badge
 * every three minutes.
 */
package com.zennovik.laijian.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.WebActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseFragment;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.topic.MyTopicActivity;
import com.zennovik.laijian.bean.Balance;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.InfoList;
import com.zennovik.laijian.bean.MyLabelList;
import com.zennovik.laijian.bean.NewCount;
import com.zennovik.laijian.bean.Tags;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.widget.CircleImage;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImage icon;
    private TextView name, userType,myMoney,myTopicAccount,
            myMessageAccount,myOrderAccount,myCommentAccount,myFansAccount,receiveCommentCount,updateStatus,bigCarAccount;
    private View view, question;

    private LinearLayout moneyLayout, myMessage, aboutCar, myOrder, myComment, setting,
            goSeller,myFans;
    private RelativeLayout question_answer_layout,myFriend;
    private FlowLayout markGroup;
    private View hideFirst,layoutMyTopic;
    private View layoutReceiveEvaluate;
    private View layoutIncome;
    private ImageView isCheck;
    private TextView goLogin;
    private View headView;
    //最大可提现余额
    private float maxMoney;
    /**
     * onPause sets isBack, so onResume reloads the profile only after a pause. isFirst lets
     * initUserData load the main avatar only for the first profile response.
     */
    private boolean isBack, isFirst = true;
    private MessageCountReceiver receiver;
    private View redPoint;
    private ImageView hide_icon;
    /**
     * The Timer is created when the field is initialised, so the null check in onViewCreated
     * builds a fresh Timer and task only after onDestroyView has cancelled and cleared the old
     * one.
     */
    Timer timer = new Timer();
    private TextView tvnewCount;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The callback of this request writes tvnewCount, which initView only assigns later,
        // during onViewCreated.
        getNewCount();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: the listeners, the badge updates and every request callback
        // dereference the fields it assigns.
        initView();
        initListener();
        updateMessageCount();
        showView();
        getUserData();
        // The null check stops a second receiver from being registered when the view is recreated
        // on the same fragment instance; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new MessageCountReceiver();
            IntentFilter filter = new IntentFilter("message.change");
            getActivity().registerReceiver(receiver, filter);
        }

        // Applies the visibility rules from the cached user straight away; initUserData applies
        // them again once the fresh profile arrives.
        checkUserType(BaseApplication.user);
        // Polling starts only when the shared user has an empty id.
        if(TextUtils.isEmpty(BaseApplication.user.getUser_id())){
            if(timer==null){
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                };
            }
            // The first run comes after 1000 ms, then every 1000*60*3 = 180000 ms. The task runs
            // on the Timer's background thread, so it only posts what=1 to mHandler, and the view
            // work happens in handleMessage.
            timer.schedule(task,1000,1000*60*3);//延时1000ms后执行，之后每3分钟执行一次
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Balance and tags reload on every resume, but the profile reloads only when isBack shows
        // the fragment was paused before.
        getAccountData();
        initTagList();
        if (isBack) {
            getUserData();
            isBack = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBack = true;
    }

    @Override
    public void onDestroyView() {
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared, letting the
        // next onViewCreated create a new one.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Sends the shared user's id and token. The badge shows when answer_me_count plus ask_me_count
     * is above zero; for example "2" and "0" give 2, which shows it. Both counts arrive as strings
     * and go through Integer.parseInt, which throws NumberFormatException on a null or non-numeric
     * value. A failure leaves the badge as it was.
     */
    private void getNewCount() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = getActivity();
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                NewCount newCount = gson.fromJson(response,NewCount.class);
                if(Integer.parseInt(newCount.answer_me_count)+Integer.parseInt(newCount.ask_me_count)>0){
                    tvnewCount.setVisibility(View.VISIBLE);
                }else{
                    tvnewCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {

            }
        };
        TopicService.getNewCount(getActivity(), httpEntity);
    }

    /**
     * Every later method uses these fields, so this must run before any listener, badge update or
     * callback touches them.
     */
    private void initView() {
        tvnewCount = (TextView) view.findViewById(R.id.new_count);
        moneyLayout = (LinearLayout) view.findViewById(R.id.my_money_layout);
        myFriend = (RelativeLayout) view.findViewById(R.id.my_friend_layout);
        question_answer_layout = (RelativeLayout) view.findViewById(R.id.my_question_layout);
        icon = (CircleImage) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);
        userType = (TextView) view.findViewById(R.id.user_type);
        markGroup = (FlowLayout) view.findViewById(R.id.mark_group);
        receiveCommentCount = (TextView) view.findViewById(R.id.receive_comment_count);
        myTopicAccount = (TextView) view.findViewById(R.id.my_topic_account);
        myMoney = (TextView) view.findViewById(R.id.my_money);
        myMessage = (LinearLayout) view.findViewById(R.id.my_message);
        myMessageAccount = (TextView) view.findViewById(R.id.my_message_account);
        aboutCar = (LinearLayout) view.findViewById(R.id.about_car);
        bigCarAccount = (TextView) view.findViewById(R.id.big_car_account);
        myOrder = (LinearLayout) view.findViewById(R.id.my_order);
        myOrderAccount = (TextView) view.findViewById(R.id.my_order_account);
        myComment = (LinearLayout) view.findViewById(R.id.my_comment);
        myCommentAccount = (TextView) view.findViewById(R.id.my_comment_account);
        setting = (LinearLayout) view.findViewById(R.id.setting);
        layoutIncome = view.findViewById(R.id.layout_my_income);
        goSeller = (LinearLayout) view.findViewById(R.id.go_seller);
        hideFirst = view.findViewById(R.id.hidden_first);
        goLogin = (TextView) view.findViewById(R.id.go_login);
        layoutMyTopic = view.findViewById(R.id.layout_my_topic);
        layoutReceiveEvaluate = view.findViewById(R.id.layout_receive_evaluate);
        isCheck = (ImageView) view.findViewById(R.id.is_check);
        myFans = (LinearLayout) view.findViewById(R.id.my_fans);
        myFansAccount = (TextView) view.findViewById(R.id.my_fans_account);
        updateStatus = (TextView) view.findViewById(R.id.update_status);
        headView = view.findViewById(R.id.user_head);
        question = view.findViewById(R.id.often_question);
        redPoint = view.findViewById(R.id.fragment_mine_red_point);
        hide_icon = (ImageView) view.findViewById(R.id.fragment_mine_icon_iv);
    }

    private void initListener() {
        headView.setOnClickListener(this);
        layoutMyTopic.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        aboutCar.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myComment.setOnClickListener(this);
        setting.setOnClickListener(this);
        layoutIncome.setOnClickListener(this);
        layoutReceiveEvaluate.setOnClickListener(this);
        goSeller.setOnClickListener(this);
        question.setOnClickListener(this);
        myFans.setOnClickListener(this);
        question_answer_layout.setOnClickListener(this);
        myFriend.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
    }

    /**
     * Clears the old labels first, so repeated tag loads replace them rather than stack. One label
     * is inflated from layout_label_mine per tag, and a null list leaves the group empty.
     */
    private void initMark(List<Tags> tags) {
        markGroup.removeAllViews();
        if (tags != null) {
            for (Tags tag : tags) {
                TextView label = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_label_mine, markGroup, false);
                label.setText(tag.name);
                markGroup.addView(label);
            }
        }

    }

    //检查用户身份
    private void checkUserType(User user) {
        // Three cases: no id (guest), buyer, and seller. A user_type that matches neither buyer
        // nor seller falls through all branches and leaves every view as the previous call set it.
        // The guest branch does not touch isCheck or updateStatus.
        if (TextUtils.isEmpty(user.getUser_id())) {//游客
            goLogin.setVisibility(View.VISIBLE);
            myFans.setVisibility(View.GONE);
            userType.setVisibility(View.GONE);
            hideFirst.setVisibility(View.GONE);
            goSeller.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
        } else if (user.user_type == User.USER_TYPE_BUYER) {//普通用户
            goLogin.setVisibility(View.GONE);
            myFans.setVisibility(View.GONE);
            userType.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);
            userType.setText(user.about_me);
            hideFirst.setVisibility(View.GONE);
            goSeller.setVisibility(View.GONE);
            isCheck.setVisibility(View.GONE);
            updateStatus.setText(R.string.go_seller);
        } else if (user.user_type == User.USER_TYPE_SALER) {//卖车人
            goLogin.setVisibility(View.GONE);
            myFans.setVisibility(View.VISIBLE);
            userType.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);
            // Only an approved seller shows id_auth, the hidden_first section and the check mark.
            // Other sellers show about_me, and the status text tells the STATUS_NO_PASS case apart
            // from any other status.
            if (user.sell_status == User.STATUS_PASS) {//审核通过
                userType.setText(user.id_auth);
                hideFirst.setVisibility(View.VISIBLE);
                goSeller.setVisibility(View.GONE);
                isCheck.setVisibility(View.VISIBLE);
            } else {
                userType.setText(user.about_me);
                hideFirst.setVisibility(View.GONE);
                goSeller.setVisibility(View.GONE);
                isCheck.setVisibility(View.GONE);
                if(user.sell_status==User.STATUS_NO_PASS){
                    updateStatus.setText(R.string.go_seller3);
                }else{
                    updateStatus.setText(R.string.go_seller2);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches send a user without an id to LoginActivity. my_fans, often_question and
        // go_seller open their screens without that check.
        switch (v.getId()) {
            case R.id.user_head:
                Intent intent;
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), CompleteUserActivity.class);
                    intent.putExtra("is_show_jump", false);
                }
                startActivity(intent);
                break;
            case R.id.my_question_layout:
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), QuesAnsActivity.class);
                    // Hides the new-count badge as soon as the logged-in user opens the Q&A
                    // screen, without waiting for the next poll.
                    tvnewCount.setVisibility(View.GONE);
                }
                startActivity(intent);
                break;
            case R.id.my_fans:
                intent = new Intent(getActivity(), MyFansActivity.class);
                startActivity(intent);
                break;

            case R.id.my_friend_layout:
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyFriendActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.my_money_layout:
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyIncomeActivity.class);
                    // The balance is cast to int, which truncates; for example 12.75 is passed as
                    // 12. It is 0 until getAccountData has returned a balance.
                    intent.putExtra("maxMoney",(int)maxMoney);
                }
                startActivity(intent);
                break;
            case R.id.my_comment:
                if(TextUtils.isEmpty(BaseApplication.user.getUser_id())){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else{
                    intent = new Intent(getActivity(), MyCommentActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.my_message:
            // These four ids share one login check, and v.getId() then picks the target screen.
            case R.id.my_order:
            case R.id.layout_my_topic:
            case R.id.layout_receive_evaluate:
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (v.getId() == R.id.my_message) {
                    // Zeroes the shared count and hides the badge before opening the message
                    // screen.
                    resetMessageCount();
                    intent = new Intent(getActivity(), MyMessageActivity.class);
                } else if (v.getId() == R.id.my_order) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                } else if (v.getId() == R.id.layout_my_topic) {
                    intent = new Intent(getActivity(), MyTopicActivity.class);
                } else {
                    intent = new Intent(getActivity(), ReceivedEvaluateActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.often_question:
                // Opens the FAQ page in WebActivity, passing the screen title and HttpUrl.QA as
                // extras.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.often_question));
                intent.putExtra("url", HttpUrl.QA);
                startActivity(intent);
                break;
            case R.id.setting:
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), SettingActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.go_seller://申请成为达人
                intent = new Intent(getActivity(), UpgradeTopManActivity.class);
                startActivity(intent);
                break;
        }

    }

    //小红点
    private void showView() {
        // The request owner here is the fragment rather than the activity, and the user id is sent
        // both as user_id and as id. The red point is hidden only when both counts are exactly
        // "0"; null or any other string shows it.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        httpEntity.params.put("id", BaseApplication.user.user_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                InfoList data = new Gson().fromJson(response, InfoList.class);
                if (TextUtils.equals(data.answer_me_count, "0") && TextUtils.equals(data.ask_me_count, "0")) {
                    redPoint.setVisibility(View.GONE);
                } else {
                    redPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };

        UserService.getInfo(getActivity(), httpEntity);
    }

    private void getUserData() {

        // Skipped entirely when there is no shared user, so the views keep what checkUserType last
        // set.
        if (BaseApplication.user != null) {
            HttpEntity httpEntity = new HttpEntity();
            httpEntity.who = getActivity();
            httpEntity.params = new HashMap<>();
            httpEntity.params.put("user_id", BaseApplication.user.user_id);
            httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
            httpEntity.httpListener = new HttpEntity.HttpListener() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    User mine = gson.fromJson(response, User.class);
                    // initUserData overwrites BaseApplication.user with this response.
                    initUserData(mine);
                }

                @Override
                public void onFailure(int code, String responseTip) {
                }
            };
            UserService.mine(getActivity(), httpEntity);
        }
    }
    /**
     * Stores only the balance, in maxMoney, which the income click later passes on. A failure
     * keeps the previous value.
     */
    private void getAccountData() {
        if (BaseApplication.user != null) {
            HttpEntity httpEntity = new HttpEntity();
            httpEntity.who = getActivity();
            httpEntity.params = new HashMap<>();
            httpEntity.params.put("user_id", BaseApplication.user.user_id);
            httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
            httpEntity.httpListener = new HttpEntity.HttpListener() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    Balance balance = gson.fromJson(response, Balance.class);
                    initViewData(balance);
                }

                @Override
                public void onFailure(int code, String responseTip) {
                }
            };
            UserService.mineAccount(getActivity(), httpEntity);
        }
    }
    private void initTagList() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = getActivity();
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                MyLabelList labelList = gson.fromJson(response, MyLabelList.class);
                initMark(labelList.list);

            }

            @Override
            public void onFailure(int code, String responseTip) {

            }
        };
        ShowInfoService.CharacterLabel(getActivity(), httpEntity);
    }

    private void initUserData(User mine) {
        // The profile response's auth_token is replaced with the current token before the object
        // replaces BaseApplication.user, so later requests keep using the existing token.
        mine.auth_token = BaseApplication.user.auth_token;
        BaseApplication.user = mine;

        // The hidden icon reloads on every profile response, using a circular transform, the
        // default avatar as placeholder and error image, and full disk caching.
        Glide.with(getActivity()).load(mine.upfile).transform(DataUtil.circleTransform).error(R.drawable.default_user_icon).placeholder(R.drawable.default_user_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(hide_icon);

        // Only the first response loads the main avatar; each later one makes it INVISIBLE
        // instead.
        if (isFirst) {
            Glide.with(getActivity()).load(mine.upfile).transform(DataUtil.circleTransform).error(R.drawable.default_user_icon).placeholder(R.drawable.default_user_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
            isFirst = false;
        } else {
            icon.setVisibility(View.INVISIBLE);
        }

        name.setText(mine.nick_name);
        // Runs the visibility rules again, now with the fresh user type and seller status.
        checkUserType(mine);

        //缓存
        UserUtil.saveUser(BaseApplication.user);

    }
    private void initViewData(Balance mine) {
        // A null Balance leaves maxMoney at its previous value.
        if(mine!=null){
            maxMoney = mine.balance;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            getUserData();
            getAccountData();
            initTagList();
        }
    }
    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Shows the shared count as text when it is positive, for example 3 shows "3". Zero or a
     * negative count hides the badge.
     */
    private void updateMessageCount() {
        if (BaseApplication.messageCount>0) {
            myMessageAccount.setText(""+BaseApplication.messageCount);
            myMessageAccount.setVisibility(View.VISIBLE);
        }else{
            myMessageAccount.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the shared count, so a later "message.change" broadcast keeps the badge hidden until
     * the count rises again.
     */
    private void resetMessageCount(){
        BaseApplication.messageCount = 0;
        myMessageAccount.setVisibility(View.GONE);
        NewHomeActivity activity = (NewHomeActivity)getActivity();
    }

    /**
     * Handles the "message.change" broadcast by reading BaseApplication.messageCount again.
     */
    private class MessageCountReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            updateMessageCount();
        }
    }

        /**
         * Bound to the looper of the thread that constructs the fragment; each what=1 message from
         * the timer task triggers getNewCount.
         */
        private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what ==1){
                    getNewCount();
                }
            }
        };

    /**
     * Default task that posts the same what=1 message. onViewCreated replaces it only when it also
     * has to create a new Timer.
     */
    TimerTask task = new TimerTask() {

            @Override

            public void run() {

                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);

            }

        };

}
