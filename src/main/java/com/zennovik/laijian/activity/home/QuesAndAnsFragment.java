/*
 * Shows a paged list of questions and answers and handles taps on each row. The base recycler
 * fragment loads pages using getBaseUrl and getParams and then calls the refresh or load-more
 * callbacks here. One click listener is handed to the adapter and routes taps by view id. Each
 * handler reads its data from the tapped view's tag, so the tag layouts the adapter sets must
 * match the indexes used here. A video plays directly for its own answerer or for an answer id in
 * answerList; otherwise the payment screen opens. A broadcast receiver adds paid answer ids to
 * answerList, and each successful refresh clears that list.
 */
package com.zennovik.laijian.activity.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.activity.pay.FinalPayActivity;
import com.zennovik.laijian.activity.person.UserInfoActivity;
import com.zennovik.laijian.adapter.FAQAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Ques;
import com.zennovik.laijian.bean.QuesList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.TopicService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: (达人问答页面)
 */
public class QuesAndAnsFragment extends BaseRecyclerFragment {
    private FAQAdapter adapter;
    private LinearLayout networkError;
    private TextView reLoad;
    private boolean isInternet;
    /**
     * isPay holds the last payOut result from enterVideo; focusFlag and isFirst are reset to false
     * and true on every successful refresh.
     */
    private boolean isPay, focusFlag, isLook, isFirst = true;
    /**
     * List position of the row whose follow button was tapped last. attentionTopic and
     * cancelAttention copy it into a final local before sending, so a later tap cannot change
     * which row a pending response updates.
     */
    private int position;
    /**
     * Answer ids, as strings, whose video may play without going to payment. enterVideo and
     * PayReceiver fill it, payOut searches it, and a successful refresh clears it.
     */
    private List<String> answerList = new ArrayList<>();
    /**
     * Strings searched by isFocus; cleared on every successful refresh.
     */
    private List<String> focusList = new ArrayList<>();
    /**
     * Snapshot of the device's networks, taken once in onViewCreated; hasInternet checks this
     * snapshot, so later connectivity changes are not seen until the view is created again.
     */
    private NetworkInfo[] networkInfo;

    /**
     * The argument bundle is empty; the fragment takes no parameters.
     */
    public static QuesAndAnsFragment newInstance() {
        Bundle args = new Bundle();
        QuesAndAnsFragment fragment = new QuesAndAnsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout_ attributes are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the inherited recyclerView field is assigned before initRecycler
        // hands the adapter to the base class.
        initView(view);
        initRecycler();
        resetData();
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        //网络接口名称列表
        networkInfo = connectivityManager.getAllNetworkInfo();
        // With no connected network the error layout is shown at once; the reload text calls
        // onRefresh, and a successful refresh hides the layout again.
        isInternet = hasInternet();
        if (!isInternet) {
            networkError.setVisibility(View.VISIBLE);
        }
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The receiver is registered on the host activity here and unregistered in onDestroyView,
        // so it is active only while this fragment's view exists.
        IntentFilter filter = new IntentFilter("android.intent.action.pay");
        getActivity().registerReceiver(receiver, filter);

    }


    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Every clickable item view in the adapter reports to the one listener below.
        adapter = new FAQAdapter(getActivity(), listener);
        initRecyclerView(adapter, layoutManager);
    }

    private void initView(View view) {
        networkError = (LinearLayout) view.findViewById(R.id.network_err_layout);
        reLoad = (TextView) view.findViewById(R.id.re_load);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);

    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.QUES_AND_ANS;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Both credentials come from the global user, and the base class's pageNo is sent as a
        // decimal string.
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String responseTip) {
        networkError.setVisibility(View.GONE);
        Gson gson = new Gson();
        // The response must parse into a QuesList with both list and page; its list replaces the
        // adapter's rows, and the page count goes to checkData.
        QuesList quesList = gson.fromJson(responseTip, QuesList.class);
        adapter.refresh(quesList.list);
        checkData(quesList.page.pageCount);
        // A fresh page discards the recorded answer ids and flags from earlier taps.
        focusList.clear();
        answerList.clear();
        focusFlag = false;
        isFirst = true;
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // A failed load-more leaves the list and the error layout unchanged; only a failed refresh
        // shows the error layout.
        networkError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadMoreSuccess(String responseTip) {
        Gson gson = new Gson();
        QuesList quesList = gson.fromJson(responseTip, QuesList.class);
        // Load-more appends rows and updates checkData, but unlike refresh it keeps answerList and
        // focusList.
        adapter.append(quesList.list);
        checkData(quesList.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The avatar, name and position ids share goToDetails with the ask button, so each of
            // those views must carry a String user id as its tag.
            switch (v.getId()) {
                case R.id.item_answer_focus_tv:
                    getFocus(v);
                    break;
                case R.id.item_answer_play_fl:
                    enterVideo(v);
                    break;
                case R.id.item_answer_ask_tv:
                    goToDetails(v);
                    break;
                case R.id.item_answer_like_iv:
                    addLikeNum(v);
                    break;
                case R.id.item_answer_dislike_iv:
                    addDislikeNum(v);
                    break;
                case R.id.item_answer_content_fl:
                    hideContent(v);
                    break;
                case R.id.item_answer_icon_iv:
                case R.id.item_answer_name_tv:
                case R.id.item_answer_position_tv:
                    goToDetails(v);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The tag holds two TextViews: index 0 is the full content and index 1 its replacement. The
     * method toggles them so that only one is visible. isShown also requires every ancestor to be
     * visible.
     */
    private void hideContent(View v) {
        if (v.getTag() != null) {
            List<TextView> tag = (List<TextView>) v.getTag();
            TextView content = tag.get(0);
            TextView content_hide = tag.get(1);
            if (content.isShown()) {
                content.setVisibility(View.GONE);
                content_hide.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.VISIBLE);
                content_hide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tag layout used by both like and dislike is: 0 like view, 1 like count text, 2 dislike
     * view, 3 dislike count text, 4 the row's Ques. An empty user id means not logged in, and only
     * a toast is shown.
     */
    private void addLikeNum(View view) {
        final List<Object> tag = (List<Object>) view.getTag();
        final Ques data = (Ques) tag.get(4);
        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
            Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.equals(data.answer, BaseApplication.user.getUser_id())) {
                addLike(tag, data);
            } else {
                addLike(tag, data);
            }
        }
    }

    /**
     * On success, the shown counts are computed from the Ques values captured when tapped, not
     * from the server reply, and the Ques fields are left unchanged. Example: dianzan_count "5"
     * with is_dianzan 0 shows "6", and with is_dianzan 1 it stays "5". tread_count 3 with is_tread
     * 1 shows 2. The like view then becomes selected and disabled, and the dislike view becomes
     * unselected and clickable again.
     */
    private void addLike(final List<Object> tag, final Ques data) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("answer_id", data.answer_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                // dianzan_count is a String and must parse as an integer here, while tread_count
                // is used as a number directly.
                if (data.is_dianzan == 1) {
                    ((TextView) tag.get(1)).setText(data.dianzan_count);
                } else {
                    ((TextView) tag.get(1)).setText(String.valueOf(Integer.parseInt(data.dianzan_count) + 1));
                }
                if (data.is_tread == 1) {
                    ((TextView) tag.get(3)).setText(String.valueOf(data.tread_count - 1));
                } else {
                    ((TextView) tag.get(3)).setText(String.valueOf(data.tread_count));
                }
                ((View) tag.get(0)).setSelected(true);
                ((View) tag.get(2)).setSelected(false);
                ((View) tag.get(2)).setEnabled(true);
                ((View) tag.get(0)).setEnabled(false);
            }

            @Override
            public void onFailure(int error_code, String responseTip) {
                Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.nLike(getActivity(), httpEntity);
    }

    /**
     * Uses the same five-entry tag layout as addLikeNum and the same login check before sending.
     */
    private void addDislikeNum(View view) {
        final List<Object> tag = (List<Object>) view.getTag();
        final Ques data = (Ques) tag.get(4);
        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
            Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.equals(data.answer, BaseApplication.user.getUser_id())) {
                addDislike(tag, data);
            } else {
                addDislike(tag, data);
            }
        }
    }

    /**
     * Mirror of addLike. On success, tread_count rises by one unless is_tread is already 1, and
     * the like count drops by one only if is_dianzan is 1. Example: tread_count 3 and is_tread 0
     * show 4, and dianzan_count "5" with is_dianzan 1 shows "4". The dislike view ends up selected
     * and disabled.
     */
    private void addDislike(final List<Object> tag, final Ques data) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("answer_id", data.answer_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                if (data.is_tread == 1) {
                    ((TextView) tag.get(3)).setText(String.valueOf(data.tread_count));
                } else {
                    ((TextView) tag.get(3)).setText(String.valueOf(data.tread_count + 1));
                }
                if (data.is_dianzan == 1) {
                    ((TextView) tag.get(1)).setText(String.valueOf(Integer.parseInt(data.dianzan_count) - 1));
                } else {
                    ((TextView) tag.get(1)).setText(data.dianzan_count);
                }
                ((View) tag.get(2)).setSelected(true);
                ((View) tag.get(0)).setSelected(false);
                ((View) tag.get(0)).setEnabled(true);
                ((View) tag.get(2)).setEnabled(false);
            }

            @Override
            public void onFailure(int error_code, String responseTip) {
                Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.nDislike(getActivity(), httpEntity);
    }



    /**
     * The tag holds the row's Ques at index 0 and its boxed int position at index 1. position is
     * stored before the login check, and is_focus 1 chooses unfollow over follow. The id sent is
     * the Ques answer field.
     */
    private void getFocus(View view) {
        if (view.getTag() != null) {
            List<Object> tag = (List<Object>) view.getTag();
            Ques data = (Ques) tag.get(0);
            position = (int) tag.get(1);
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
            } else {
                if (data.is_focus == 1) {
                    cancelAttention(view, data.answer);
                } else {
                    attentionTopic(view, data.answer);
                }
            }
        }
    }

    /**
     * On success the button becomes selected, with the followed text in white, and the adapter
     * records the follow at the captured position. On failure only the server message is shown as
     * a toast.
     */
    private void attentionTopic(final View view, String answer) {
        final int focusPosition = position;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", answer);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                view.setSelected(true);
                ((TextView) view).setText(R.string.is_around);
                ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                adapter.addFocus(focusPosition);
            }

            @Override
            public void onFailure(int error_code, String responseTip) {
                Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.AttentionSeller(getActivity(), httpEntity);
    }

    /**
     * Reverse of attentionTopic: on success the button is deselected, shows the unfollowed text
     * and colour, and the adapter removes the follow at the captured position.
     */
    private void cancelAttention(final View view, String answer) {
        final int focusPosition = position;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", answer);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String responseTip) {
                view.setSelected(false);
                ((TextView) view).setText(R.string.not_around);
                ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.is_focus_text));
                adapter.removeFocus(focusPosition);
            }

            @Override
            public void onFailure(int error_code, String responseTip) {
                Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.cancelAttention(getActivity(), httpEntity);
    }

    /**
     * Linear search by equals; tag must not be null because tag.equals is called on it.
     */
    private boolean isFocus(String tag) {
        for (String s : focusList) {
            if (tag.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of answerList by string equality; a null tag simply returns false.
     */
    private boolean payOut(String tag) {
        for (String s : answerList) {
            if (s.equals(tag)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The tag is the content TextView, and the tapped view's selected state records whether the
     * content is expanded. Collapsing limits it to two lines with an end ellipsis. Expanding
     * copies the tapped view's own getMaxLines, which needs API 16, hence the TargetApi
     * annotation.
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
     * The tag is a list of strings: 0 answer id, 1 the id sent to payment, 2 video source, 3 a
     * flag, 4 the answerer's user id. A flag of "1" records the answer id before the login check,
     * so it is kept even when logged out. For the payment intent, the answer id must be a decimal
     * integer because Integer.valueOf parses it.
     */
    private void enterVideo(View v) {
        if (v.getTag() != null) {
            List<String> details = (List<String>) v.getTag();
            if (details.get(3).equals("1")) {
                answerList.add(details.get(0));
            }
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
            } else {
                if (BaseApplication.user.getUser_id().equals(details.get(4))) {
                    watchVideo(details.get(2));
                } else {
                    isPay = payOut(details.get(0));
                    if (isPay) {
                        watchVideo(details.get(2));
                    } else {
                        Toast.makeText(getActivity(), R.string.should_around, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), FinalPayActivity.class);
                        intent.putExtra("answer_id", Integer.valueOf(details.get(0)));
                        intent.putExtra("id", details.get(1));
                        intent.putExtra("pay_type", "look");
                        intent.putExtra("vod", details.get(2));
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The source goes in the "video" extra, which VideoPlayActicity reads as its path.
     */
    private void watchVideo(String vod) {
        Intent intent1 = new Intent(getActivity(), VideoPlayActicity.class);
        intent1.putExtra("video", vod);
        startActivity(intent1);
    }

    /**
     * The tag is a user id string, passed to the profile screen under IntentParam.USER_ID.
     */
    private void goToDetails(View view) {
        if (view.getTag() != null) {
            String answer = (String) view.getTag();
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, answer);
            startActivity(intent);
        }
    }

    /**
     * 检测网络是否链接
     */
    private boolean hasInternet() {
        // True as soon as any network in the snapshot is CONNECTED; an empty array gives false.
        for (int i = 0; i < networkInfo.length; i++) {
            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created with the fragment, so the instance unregistered in onDestroyView is the same one
     * registered in onViewCreated.
     */
    private PayReceiver receiver = new PayReceiver();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(receiver);
    }

    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The int extra is stored as a string so that payOut's string comparison matches the
            // string answer ids in the row tags; a missing answer_id extra gives 0.
            answerList.add(String.valueOf(intent.getExtras().getInt("answer_id")));
        }
    }
}
