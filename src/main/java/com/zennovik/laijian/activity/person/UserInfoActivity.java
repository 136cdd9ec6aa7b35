/*
 * Shows one user's profile: a collapsing header with avatar, name, bio, follow and fan counts and
 * a follow toggle, above a list of that user's posts with like, comment and share buttons. The
 * activity is the view side of a presenter: onCreate hands the user id to the presenter, which
 * answers through loadData, loadMore, loadList, clear and the like and follow result methods. Like
 * state for this screen lives in topicList, which getLike(String) reads to choose between a like
 * and a dislike request, and which a refresh empties. List scrolling drives paging and app-bar
 * expansion, and the app-bar offset decides whether pull-to-refresh is enabled.
 */
package com.zennovik.laijian.activity.person;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.NewBaseActivity;
import com.zennovik.laijian.activity.home.NAskActicity;
import com.zennovik.laijian.activity.home.NoAskActivity;
import com.zennovik.laijian.activity.person.presenter.UserDetailPresenterImpl;
import com.zennovik.laijian.adapter.UserAdapter;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserInfo;
import com.zennovik.laijian.callback.presenter.UserDetailPresenter;
import com.zennovik.laijian.callback.view.UserDetailView;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

//用户详情页
public class UserInfoActivity extends NewBaseActivity implements View.OnClickListener,UserDetailView ,
        SwipeRefreshLayout.OnRefreshListener,AppBarLayout.OnOffsetChangedListener,View.OnTouchListener{

    /**
     * isFocus is the follow toggle; its selected state records whether the viewer follows this
     * user, and addLike reads it to choose cancel or add.
     */
    private TextView isFocus,say,focusNum,fanNum;
    private ClipboardManager clipboardManager;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    /**
     * Profile owner's id from the intent; passed to the presenter and forwarded as the "id" extra
     * to the fans and focus screens.
     */
    private String id;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView icon;
    /**
     * Most recent dialog built by initShare; the replacement click listeners installed there read
     * this field each time they are tapped.
     */
    private ShareDialog dialog;
    /**
     * userInfo, likeNum and like describe the row of the most recent like tap; getLike() and
     * cancelDislike() update these, so a presenter reply always lands on the last tapped row.
     */
    private UserInfo userInfo;
    private TextView likeNum;
    private ImageView like;
    private boolean isLike;
    private UserDetailPresenter presenter;
    AnimationSet fadeInSet;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    AnimationSet slideOutSet;
    private Animation alAddress;
    private int newState;
    /**
     * Number of onScrolled callbacks so far; every tenth one is a candidate for AnimL.
     */
    private int count = 0;
    /**
     * Set false when AnimL runs; the next non-tenth scroll callback sets it back and calls AnimR.
     */
    private boolean canScrollR = true;
    private User user = null;
    /**
     * Topic ids currently shown as liked. getLike() appends and cancelDislike() removes, and
     * List.remove drops only the first matching entry.
     */
    private List<String> topicList = new ArrayList<>();
    /**
     * Topic ids whose server-side like has already been copied into topicList.
     */
    private List<String> seededList = new ArrayList<>();
    /**
     * Every post already handed to the adapter by loadList, compared with equals to filter
     * repeats; clear(User) does not empty it.
     */
    private List<UserInfo> infoList = new ArrayList<>();
    /**
     * Last MotionEvent action seen on the list; the value 1 is ACTION_UP.
     */
    private int touchState;
    private LinearLayout likeLayout;

    /**
     * setContentView also applies the system-bar tint through the override below, and must precede
     * initView because its findViewById lookups need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // getExtras() returns null for an intent with no extras, which would throw here, so
        // callers must always supply USER_ID.
        id = getIntent().getExtras().getString(IntentParam.USER_ID);
        presenter = new UserDetailPresenterImpl(this);
        presenter.initData(this, id);
        initView();
        initFit();
        initListener();
    }

    /**
     * Sizes the avatar, app bar and title margin from the real screen width times 5/2 against a
     * 1080 reference, with integer division; getRealSize needs API 17. Example: width 1080 becomes
     * 2700, so the icon is 110*2700/1080 = 275 px square, the app bar 350*2700/1080 = 875 px tall
     * and the title margin 20*2700/1080 = 50 px.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initFit() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        int width = point.x;
        int y = point.y;
        width = (width*5)/2;
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = (110 * width) / 1080;
        params.width= (110 * width) / 1080;
        icon.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        layoutParams.height = (350*width)/1080;
        appBarLayout.setLayoutParams(layoutParams);
        collapsingToolbar.setExpandedTitleMarginBottom((20 * width) / 1080);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
    }

    private void initListener() {
        isFocus.setOnClickListener(this);
        fanNum.setOnClickListener(this);
        focusNum.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        // Only records the action for the scroll listener; returning false leaves the event for
        // RecyclerView to handle as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchState = event.getAction();
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast relies on the LinearLayoutManager set in initView.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // State 0 is SCROLL_STATE_IDLE: once the list stops with its first item fully
                // visible, the app bar re-expands with animation.
                if (newState == 0 && manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    appBarLayout.setExpanded(true, true);
                }
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //已经处于第一条并强制向下滑动的时候，AppBar将会强制展开
                if (!recyclerView.canScrollVertically(-1)) {

                    // canScrollVertically(-1) is false only at the very top; the app bar expands
                    // there only if the last recorded touch action was ACTION_UP.
                    if (touchState == 1) {
                        appBarLayout.setExpanded(true, true);
                    }
                }
                // Once the list has scrolled to its end, the next page is asked for.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange()) {
                    // Example: extent 800, offset 1200 and range 2000 meet the test. The check
                    // runs on every onScrolled callback, so more than one loadMore can be
                    // requested while the list stays at its end.
                    presenter.loadMore();
                }
                super.onScrolled(recyclerView, dx, dy);
                            // Example: callback 10 with dy -5 runs AnimL and clears canScrollR;
                            // callback 11 is not a multiple of ten and finds canScrollR false, so
                            // it runs AnimR. A tenth callback with dy >= 0 does neither.
                            count++;
            if (count % 10 == 0) {
                if (dy < 0) {
                    canScrollR = false;
                    AnimL();
                }
            } else if (!canScrollR) {
                canScrollR = true;
                AnimR();
            }
            }
        });
        // Applies the same rule as the activity's own onOffsetChanged, which is also registered
        // above.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.activity_user_detail_icon_iv);
        isFocus = (TextView) findViewById(R.id.activity_user_detail_isfocus_tv);
        say = (TextView) findViewById(R.id.activity_user_detail_say_tv);
        focusNum = (TextView) findViewById(R.id.activity_user_detail_focus_num_tv);
        fanNum = (TextView) findViewById(R.id.activity_user_detail_fan_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.activity_user_detail_recycler_rv);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.activity_user_detail_refresh_srl);
        toolbar = (Toolbar) findViewById(R.id.activity_user_detail_toolbar_tb);
        appBarLayout = (AppBarLayout) findViewById(R.id.activity_user_detail_app_bar_abl);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.activity_user_detail_collapsing_ctl);
        // With the home button enabled, the toolbar home item reaches onOptionsItemSelected as
        // android.R.id.home, which finishes the activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        adapter = new UserAdapter(this,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * First-page callback: keeps user for enterComment, appends its posts and fills the header.
     * Count fields are strings parsed with Integer.valueOf, which throws on non-numeric text; an
     * empty field leaves the layout's default text.
     */
    @Override
    public void loadData(User user) {
        this.user = user;
        adapter.addData(user.list);
        Log.d("---->",adapter.getItemCount()+"_pos");
        collapsingToolbar.setTitle(user.nick_name);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        // focusNum is filled from share_count.
        if (!TextUtils.isEmpty(user.share_count))
            focusNum.setText(String.format(getString(R.string.user_focus_num),Integer.valueOf(user.share_count)));
        if (!TextUtils.isEmpty(user.about_me))
        say.setText(user.about_me);
        if (!TextUtils.isEmpty(user.fans_count))
        fanNum.setText(String.format(getString(R.string.user_fun_num),Integer.valueOf(user.fans_count)));
        // The follow toggle is hidden when the profile belongs to the signed-in user; otherwise
        // if_focus 1 shows it as followed, and the selected state is what addLike later reads.
        if (TextUtils.equals(BaseApplication.user.getUser_id(),user.user_id)){
            isFocus.setVisibility(View.GONE);
        }else{
            isFocus.setVisibility(View.VISIBLE);
            if (user.if_focus == 1){
                isFocus.setText(R.string.focus_yet);
                isFocus.setSelected(true);
            }else{
                isFocus.setText(R.string.focus);
                isFocus.setSelected(false);
            }
        }
        // Avatar is circle-cropped, skips the disk cache and falls back to ic_user on error; an
        // empty upfile keeps the layout's image.
        if (!TextUtils.isEmpty(user.upfile)){
            Glide.with(this).load(user.upfile).transform(new BitmapTransformation[]{DataUtil.circleTransform})
                    .error(R.drawable.ic_user).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
        }
    }

    @Override
    public void onClick(View view) {
        // Header ids come from the listeners set in initListener; the item_user_* ids belong to
        // list rows, whose handlers read the tapped view's tag.
        switch (view.getId()){
            case R.id.activity_user_detail_focus_num_tv:
                enterFocus();
                break;
            case R.id.activity_user_detail_fan_num_tv:
                enterFan();
                break;
            case R.id.activity_user_detail_isfocus_tv:
                addLike();
                break;
            case R.id.item_user_like_iv:
                initLike(view);
                break;
            case R.id.item_user_comment_iv:
                enterComment(view);
                break;
            case R.id.item_user_share_iv:
                initShare(view);
                break;
            default:
                break;
        }
    }

    /**
     * The first tap on a share icon builds and shows the dialog and replaces that view's click
     * listener. Later taps on the same view open the dialog directly without passing through
     * onClick.
     */
    private void initShare(View v) {
        // The tag must be the row's UserInfo; views without a tag are ignored.
        if (v.getTag() != null) {
            final UserInfo data = (UserInfo) v.getTag();
            // The link option copies fixed text to the clipboard and shows a toast; every other
            // share type goes through shareUrl with this row.
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            dialog = new ShareDialog(UserInfoActivity.this, new ShareDialog.OnShareItemClickListener() {
                @Override
                public void onItemClick(ShareDialog.ShareType shareType) {
                    switch (shareType) {
                        case link:
                            ClipData clipData = ClipData.newPlainText("http://www.appsite.example", "http://www.appsite.example");
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(UserInfoActivity.this, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            shareUrl(shareType, data);
                            break;
                    }
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });
            dialog.show();
        }
    }

    //分享文章
    private void shareUrl(final ShareDialog.ShareType shareType, UserInfo data) {
        // The title uses the signed-in user's nick name, not the profile owner's.
        final String title = BaseApplication.user.nick_name+"在来见分享最美朋友圈";
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                shareit(shareType,title,"http://www.appsite.example",resource);
            }
        };
        // The thumbnail is 100x100 for every share type except Sina, which gets 500x500. Glide
        // loads the row's upfile asynchronously, and shareit runs only once the bitmap is ready.
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina){
            size = 500;
        }
        Glide.with(this).load(data.upfile).asBitmap().override(size,size).diskCacheStrategy(DiskCacheStrategy.NONE).into(simpleTarget);
    }

    /**
     * The link type is handled in initShare and never reaches here; any type not listed falls
     * through without sharing.
     */
    private void shareit(ShareDialog.ShareType shareType,String title,String content,Bitmap bitmap){
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(UserInfoActivity.this, content, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(UserInfoActivity.this,content,title,bitmap);
                break;
            case sina:
                SinaPlatform.shareURL(UserInfoActivity.this,content,title,bitmap);
                break;
        }
    }

    /**
     * The tag is a list of the row's UserInfo, its like-count TextView and its like ImageView, in
     * that order; they are kept in fields so the presenter's reply can update that row. Seeding
     * happens before the login check, so it also runs for signed-out users.
     */
    public void initLike(View v) {
        if (v.getTag() != null) {
            List<Object> list = (List<Object>) v.getTag();
            userInfo = (UserInfo) list.get(0);
            likeNum = (TextView) list.get(1);
            like = (ImageView)list.get(2);
            // A server-side like seeds topicList once so that getLike reports the item as liked and
            // the next tap sends a dislike.
            if (userInfo.dianzan == 1 && !seededList.contains(userInfo.topic_id)) {
                seededList.add(userInfo.topic_id);
                topicList.add(userInfo.topic_id);
            }
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(this, R.string.login_in, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (getLike(userInfo.topic_id)) {
                    presenter.addDislike(""+userInfo.topic_id);
                } else {
                    presenter.addLike(""+userInfo.topic_id);
                }
            }
        }
    }

    /**
     * Presenter callback after a like succeeds. When the server already counted this user's like
     * (dianzan 1), attitudes_count is shown as is; otherwise one is added. Example: count "7"
     * shows 7 with dianzan 1 and 8 with dianzan 0.
     */
    @Override
    public void getLike() {
        if (userInfo.dianzan == 1){
            likeNum.setText(userInfo.attitudes_count);
        }else{
            // Integer.valueOf throws if attitudes_count is not numeric.
            likeNum.setText(String.valueOf(Integer.valueOf(userInfo.attitudes_count)+1));
        }
        like.setSelected(true);
        topicList.add(userInfo.topic_id);
    }

    /**
     * Mirror of getLike(): count "7" shows 6 when dianzan is 1, and 7 again when dianzan is 0,
     * undoing the +1 shown by getLike().
     */
    @Override
    public void cancelDislike() {
        if (userInfo.dianzan == 1)
        likeNum.setText(String.valueOf(Integer.valueOf(userInfo.attitudes_count)-1));
        else{
            likeNum.setText(userInfo.attitudes_count);
        }
        like.setSelected(false);
        topicList.remove(userInfo.topic_id);
    }

    /**
     * Appends the next page as delivered, without the duplicate filter loadList applies.
     */
    @Override
    public void loadMore(User user) {
        adapter.addData(user.list);
    }

    /**
     * Appends only posts not seen before by equals. Example: infoList holds A and the list is [A,
     * B], so only B is added.
     */
    @Override
    public void loadList(List<UserInfo> list) {
        List<UserInfo> added = new ArrayList<>();
        for (int i = 0 ;i < list.size();i++){
            if (!infoList.contains(list.get(i))) {
                infoList.add(list.get(i));
                added.add(list.get(i));
            }
        }
        adapter.addData(added);
    }

    /**
     * Linear scan using TextUtils.equals, so a null id matches a null entry.
     */
    public boolean getLike(String topic_id) {
        for (String id : topicList) {
            if (TextUtils.equals(topic_id, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the fans list for the profile owner, not for the signed-in user.
     */
    @Override
    public void enterFan() {
        Intent intent = new Intent(this,FansActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Needs a tagged UserInfo and a signed-in user. Name, avatar and id come from this.user as set
     * by loadData; ques_number "0" opens NoAskActivity and any other value opens NAskActicity.
     */
    public void enterComment(View view) {
        if (view.getTag() != null){
            UserInfo data = (UserInfo)view.getTag();
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())){
                Toast.makeText(this, R.string.login_in, Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent();
                intent.putExtra(IntentParam.TOPIC_ID,""+data.topic_id);
                intent.putExtra(IntentParam.USERNAME,user.nick_name);
                intent.putExtra(IntentParam.UPFILE,user.upfile);
                intent.putExtra(IntentParam.ID,user.getUser_id());
                if (TextUtils.equals(data.ques_number,"0")) {
                    intent.setClass(this,NoAskActivity.class);
                }else{
                    intent.setClass(this, NAskActicity.class);
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the followed-users list for the profile owner.
     */
    @Override
    public void enterFocus() {
        Intent intent = new Intent(this,FocusActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    /**
     * Follow toggle: selected means already following, so a tap cancels; the presenter reports the
     * result through addAttention or cancelAttention.
     */
    @Override
    public void addLike() {
        if (isFocus.isSelected()){
            presenter.cancelAttention();
        }else{
            presenter.addAttention();
        }
    }

    @Override
    public void sendToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the label and selected state in step, since addLike's next decision depends on the
     * selected state.
     */
    @Override
    public void addAttention() {
        isFocus.setText(R.string.focus_yet);
        isFocus.setSelected(true);
    }

    @Override
    public void cancelAttention() {
        isFocus.setText(R.string.focus);
        isFocus.setSelected(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshSuccess() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Asks the presenter to reload; the spinner keeps turning until refreshSuccess stops it.
     */
    @Override
    public void onRefresh() {
        presenter.clear();
    }

    /**
     * Replaces the adapter's rows with the fresh first page and drops local like state, so like
     * decisions start again from each row's server dianzan.
     */
    @Override
    public void clear(User user) {
        adapter.clear(user.list);
        topicList.clear();
        seededList.clear();
    }

    /**
     * Pull-to-refresh works only while the app bar is fully expanded (offset 0); any collapse
     * gives a negative offset and turns it off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset>=0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Defers to the default handling; the action it reads does not affect the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return super.onTouchEvent(event);
    }

    /**
     * Records the action only for touches on the list and returns false so the view still
     * processes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            case R.id.activity_user_detail_recycler_rv:
                touchState = motionEvent.getAction();
                break;
        }
        return false;
    }

    /**
     * Builds on first call a 350 ms fade from 0.1 to full opacity inside a set that does not share
     * one interpolator, with fill-after so the end state stays. Each call installs a new listener
     * that sets canScrollR true when the fade ends.
     */
    public void AnimR() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.1f, 1);
            fadeInAnimation.setDuration(350);
            fadeInAnimation.setFillAfter(true);
            fadeInSet = new AnimationSet(false);
            fadeInSet.addAnimation(fadeInAnimation);
            fadeInSet.setFillAfter(true);
        }
        fadeInAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canScrollR = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds on first call a 200 ms horizontal slide from 0.9 of the view's own width back to 0, a
     * fade to transparent, and a set with a 450 ms start offset holding the fade; later calls
     * build nothing.
     */
    public void AnimL() {
        if (slideOutAnimation == null) {
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            slideOutAnimation.setDuration(200);
            slideOutAnimation.setFillAfter(true);

            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setFillAfter(true);

            slideOutSet = new AnimationSet(false);
            slideOutSet.setStartOffset(450);
            slideOutSet.addAnimation(fadeOutAnimation);
            slideOutSet.setFillAfter(true);
        }
    }
    /**
     * Overridden so the system-bar tint follows any layout set on this activity.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tintEnabled();
    }

    /**
     * On API 19 and above, makes the status and navigation bars translucent and tints both with
     * tab_background. The content root then fits system windows, so padding keeps it below the
     * bars, and clipToPadding false lets the list draw into that padding.
     */
    private void tintEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = getWindow();
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.tab_background));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View root = mContentView.getChildAt(0);
            // Runs right after inflation in setContentView, so the first child is the layout root;
            // a root that is not a ViewGroup is left unchanged.
            if (root != null && root instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) root;
                rootView.setBackground(getResources().getDrawable(R.color.touming));
                rootView.setFitsSystemWindows(true);
                rootView.setClipToPadding(false);
            }
        }
    }
}
