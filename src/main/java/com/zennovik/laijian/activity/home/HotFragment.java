/*
 * Shows the home feed of topics in a pull-to-refresh recycler list, paging from HttpUrl.HOME_NEW
 * with the logged-in user's id, token and page number. Every row click goes to one shared listener
 * that routes by view id to profile, follow, expand, like, Q&A and share actions. Each action
 * reads its data from the clicked view's tag. Follow and like requests go through service classes
 * and change the views only in their success callbacks. A local "broadcast.action.fresh" broadcast
 * reloads the list. A network error layout appears when no connection is found at start or when a
 * refresh fails, and its reload text retries.
 */
package com.zennovik.laijian.activity.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.V4SwipeRefreshLayout;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.activity.person.UserInfoActivity;
import com.zennovik.laijian.adapter.NewAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.NewHot;
import com.zennovik.laijian.bean.NewHotList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:首页-热点Fragment
 */
public class HotFragment extends BaseRecyclerFragment {

    private NewAdapter adapter;

    private boolean isLook;

    private boolean isFocus;

    /**
     * Row index taken from the tag of the last follow tap. Each follow request copies it into a
     * final local when it is sent, so a tap on another row before the response arrives cannot
     * change which row the adapter updates.
     */
    private int position;

    /**
     * Type code passed to NewAdapter's constructor for this feed.
     */
    private final int TYPE_HOT = 1;

    private LinearLayout networkError;
    private boolean isFirst = true;
    private TextView reLoad;
    /**
     * User ids followed or unfollowed in this screen through attentionTopic and cancelAttention;
     * cleared on each successful refresh.
     */
    private List<String> focusList = new ArrayList<>();
    private V4SwipeRefreshLayout refresh;
    private ShareDialog dialog;
    private ClipboardManager clipboardManager;
    private LocalBroadcastManager mBroadcastManager;
    private RefreshReceiver mRefreshReceiver;
    private boolean isInternet;
    /**
     * Snapshot of all network interfaces, taken once in onViewCreated; hasInternet scans only this
     * snapshot, so later connectivity changes are not seen until the view is created again.
     */
    private NetworkInfo[] networkInfo;

    public HotFragment() {
    }

    /**
     * Creates the fragment with an empty arguments bundle; this class reads no arguments from it.
     */
    public static HotFragment newInstance() {
        Bundle args = new Bundle();
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The receiver is created and registered only when the field is still null, so a view
        // rebuilt on the same fragment instance does not register a second receiver; the matching
        // unregister is in onDestroy.
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (mRefreshReceiver == null) {
            mRefreshReceiver = new RefreshReceiver();
            mBroadcastManager.registerReceiver(mRefreshReceiver, new IntentFilter("broadcast.action.fresh"));
        }
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fragment_list must contain all four views; recyclerView is the base-class field that
        // initRecyclerView works with.
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        networkError = (LinearLayout) view.findViewById(R.id.network_err_layout);
        refresh = (V4SwipeRefreshLayout) view.findViewById(R.id.refresh);
        reLoad = (TextView) view.findViewById(R.id.re_load);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new NewAdapter(listener, getActivity(), TYPE_HOT);
        initRecyclerView(adapter, layoutManager);
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = manager.getAllNetworkInfo();
        // Connectivity is checked before the first load; the load is still started when offline,
        // and the error layout is shown at once rather than waiting for the failure callback.
        isInternet = hasInternet();
        resetData();
        if (!isInternet) {
            networkError.setVisibility(View.VISIBLE);
        }
        // The reload text retries with a normal refresh; onRefreshSuccess hides the error layout
        // once data arrives.
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.HOME_NEW;
    }

    /**
     * Used for both refresh and load-more; page is read from the base class's pageNo, so the same
     * map follows whatever page the base class is on.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", pageNo + "");
        return params;
    }

    /**
     * Replaces the adapter's rows with the parsed page, hands pageCount to checkData, and clears
     * focusList because every row is reloaded.
     */
    @Override
    protected void onRefreshSuccess(String response) {
        networkError.setVisibility(View.GONE);
        Gson gson = new Gson();
        NewHotList list = gson.fromJson(response, NewHotList.class);
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        focusList.clear();
        isFirst = true;
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        networkError.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the next page without touching the error layout or focusList; a failed load-more
     * below is ignored.
     */
    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        NewHotList list = gson.fromJson(response, NewHotList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

    /**
     * All rows share this listener. Each branch reads its input from the clicked view's tag, which
     * must hold the type that branch casts to, and a view with a null tag does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.item_hot_icon_iv:
                case R.id.item_hot_name_tv:
                case R.id.item_hot_position_tv:
                    goToDetail(v);
                    break;
                case R.id.item_hot_focus_tv:
                    setFocus(v);
                    break;
                case R.id.item_hot_show_tv:
                    showContent(v);
                    break;
                case R.id.item_hot_like_iv:
                    getLike(v);
                    break;
                case R.id.item_hot_ask_iv:
                    enterComment(v);
                    break;
                case R.id.item_hot_share_iv:
                    initShare(v);
                    break;
            }


        }

    };

    /**
     * The tag must be a NewHot, and the user must be logged in (non-empty user id). Opens
     * NoAskActivity when ques_number is exactly the string "0" and NAskActicity otherwise. Topic
     * id, author nick_name, upfile and author user_id go along as extras.
     */
    private void enterComment(View v) {
        if (v.getTag() != null) {
            final NewHot hot = (NewHot) v.getTag();
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录~~~", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra(IntentParam.TOPIC_ID, hot.topic_id + "");
                intent.putExtra(IntentParam.USERNAME, hot.user.nick_name);
                intent.putExtra(IntentParam.UPFILE, hot.user.upfile);
                intent.putExtra(IntentParam.ID, hot.user.user_id);
                if (TextUtils.equals(hot.ques_number, "0")) {
                    intent.setClass(getActivity(), NoAskActivity.class);
                } else {
                    intent.setClass(getActivity(), NAskActicity.class);
                }
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * The tag is a two-item list: the NewHot, then the TextView showing its like count. The view's
     * selected state picks the call: selected sends a dislike, not selected sends a like.
     */
    private void getLike(View v) {
        if (v.getTag() != null) {
            List<Object> like = (List<Object>) v.getTag();
            NewHot hot = (NewHot) like.get(0);
            TextView num = (TextView) like.get(1);
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
            } else {
                if (v.isSelected()) {
                    addDislike(num, hot, v);
                } else {
                    addLike(num, hot, v);
                }
            }
        }
    }

    /**
     * The shown count is worked out from the loaded attitudes_count, never from the text on
     * screen. With attitudes_count 10 and dianzan 1, unliking shows 9 and liking shows 10. With
     * dianzan 0, unliking shows 10 and liking shows 11. Repeated taps therefore switch between two
     * fixed values.
     */
    private void addDislike(final TextView likeNum, final NewHot data, final View view) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", data.topic_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                if (data.dianzan == 1) {
                    likeNum.setText(String.valueOf(data.attitudes_count - 1));
                } else {
                    likeNum.setText(String.valueOf(data.attitudes_count));
                }
                // The selected state flips only on success, so a failed request leaves both the
                // icon and the count as they were.
                view.setSelected(false);
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        TopicService.disLike(getActivity(), httpEntity);
    }

    private void addLike(final TextView likeNum, final NewHot data, final View view) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", data.topic_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                if (data.dianzan == 1) {
                    likeNum.setText(String.valueOf(data.attitudes_count));
                } else {
                    likeNum.setText(String.valueOf(data.attitudes_count + 1));
                }
                view.setSelected(true);
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        TopicService.like(getActivity(), httpEntity);
    }

    /**
     * The tag must be a NewHot. The link option copies the fixed share URL to the clipboard; every
     * other option goes through shareUrl, which first has to load an image.
     */
    private void initShare(View v) {
        if (v.getTag() != null) {
            final NewHot data = (NewHot) v.getTag();
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            dialog = new ShareDialog(getActivity(), new ShareDialog.OnShareItemClickListener() {
                @Override
                public void onItemClick(ShareDialog.ShareType shareType) {
                    switch (shareType) {
                        case link:
                            ClipData clip = ClipData.newPlainText("http://www.share-app.example", "http://www.share-app.example");
                            clipboardManager.setPrimaryClip(clip);
                            Toast.makeText(getActivity(), R.string.copy_ok, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            shareUrl(shareType, data);
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Loads the item's upfile as a bitmap without the disk cache, sized 100x100 or 500x500 for the
     * sina option. The share only runs once Glide delivers the bitmap to the SimpleTarget. The
     * title is built from the current user's nick_name.
     */
    private void shareUrl(final ShareDialog.ShareType shareType, final NewHot hot) {
        final String title = BaseApplication.user.nick_name + "在来见分享最美朋友圈";
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                shareit(shareType, title, "http://www.share-app.example", resource);
            }
        };
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina)
            size = 500;
        Glide.with(getActivity())
                .load(hot.upfile)
                .asBitmap()
                .override(size, size)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(simpleTarget);
    }

    /**
     * Share types other than wechat, wechatMoments and sina pass through with no action; link is
     * already handled in initShare.
     */
    private void shareit(ShareDialog.ShareType shareType, String title, String url,
                         Bitmap resource) {
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(getActivity(), url, title, resource);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(getActivity(), url, title, resource);
                break;
            case sina:
                SinaPlatform.shareURL(getActivity(), url, title, resource);
                break;
        }
    }

    /**
     * The tag is a two-item list: the NewHot, then its row position as an Integer. An is_focus of
     * "1" sends an unfollow for hot.user_id; any other value sends a follow.
     */
    private void setFocus(final View v) {
        if (v.getTag() != null) {
            List<Object> objects = (List<Object>) v.getTag();
            NewHot hot = (NewHot) objects.get(0);
            position = (int) objects.get(1);
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.equals(hot.is_focus, "1")) {
                    cancelAttention(v, hot.user_id);
                } else {
                    attentionTopic(v, hot.user_id);
                }
            }
        }
    }

    private void attentionTopic(final View v, final String answer) {
        final int rowPosition = position;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", answer);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                // On success the view switches to the followed text with white colour, the id
                // joins focusList, and the adapter is told about the row captured when the request
                // was sent.
                v.setSelected(true);
                ((TextView) v).setText(R.string.is_around);
                ((TextView) v).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                focusList.add(answer);
                adapter.addFocus(rowPosition);
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        ShowInfoService.AttentionSeller(getActivity(), httpEntity);
    }

    private void cancelAttention(final View v, final String answer) {
        final int rowPosition = position;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", answer);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                // The mirror of the follow path: the unfollowed text and colour are restored, the
                // id leaves focusList, and the adapter drops the focus mark for the captured row.
                v.setSelected(false);
                ((TextView) v).setText(R.string.not_around);
                ((TextView) v).setTextColor(ContextCompat.getColor(getActivity(), R.color.is_focus_text));
                focusList.remove(answer);
                adapter.removeFocus(rowPosition);
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        ShowInfoService.cancelAttention(getActivity(), httpEntity);
    }

    /**
     * The tag is the content TextView that this toggle expands, and selected means expanded.
     * Tapping an expanded item collapses it to two lines with an end ellipsis. Otherwise the
     * content takes the toggle's own max lines and loses its ellipsis. getMaxLines is the API 16
     * call that the TargetApi annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showContent(View v) {
        if (v.getTag() != null) {
            TextView content = (TextView) v.getTag();
            if (v.isSelected()) {
                ((TextView) v).setText(R.string.full_content);
                content.setMaxLines(2);
                content.setEllipsize(TextUtils.TruncateAt.END);
                v.setSelected(false);
            } else {
                ((TextView) v).setText(R.string.hide_content);
                content.setMaxLines(((TextView) v).getMaxLines());
                content.setEllipsize(null);
                v.setSelected(true);
            }
        }
    }

    /**
     * The tag must be a String user id, which UserInfoActivity gets as the USER_ID extra; the
     * icon, name and position views all lead here.
     */
    private void goToDetail(View v) {
        if (v.getTag() != null) {
            String use_id = (String) v.getTag();
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, use_id);
            startActivity(intent);
        }
    }

    /**
     * Handles the local "broadcast.action.fresh" action with a short toast and a full reload
     * through resetData.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "刷新", Toast.LENGTH_SHORT).show();
            resetData();
        }
    }

    /**
     * Returns true as soon as any interface in the snapshot reports CONNECTED; an empty array
     * gives false.
     */
    private boolean hasInternet() {
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
