/*
 * Shows a paged list of topics loaded from HttpUrl.HOME_FOCUS with the user's id, token and page
 * number. The base recycler fragment drives refresh and paging and calls the four success and
 * failure hooks, which fill NewAdapter and toggle the network-error layout. The adapter sends item
 * taps to the single listener at the end, which picks a handler by view id; each handler reads its
 * data from the tapped view's tag. Like and unlike go through TopicService and update the count
 * text on success. Sharing either copies a link or loads the author image with Glide before
 * handing it to WeChat or Sina.
 */
package com.zennovik.laijian.activity.home;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;
import com.zennovik.laijian.widget.ShareDialog.ShareType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友界面
 */
public class FocusFragment extends BaseRecyclerFragment{
	private NetworkInfo[] networkInfo;
	private boolean isInternet;
	private TextView reLoad;
	private NewAdapter adapter;
	private boolean isLook;
	private boolean isFirst = true;
	private boolean isFocus;
	/**
	 * Cleared on every successful refresh; getFocus looks ids up in it.
	 */
	private List<String> focusList = new ArrayList<>();
	/**
	 * Passed to NewAdapter so it renders items in its focus variant.
	 */
	private final int TYPE_FOCUS = 2;
	private TextView notification;
	private ClipboardManager clipboardManager;
	private ShareDialog dialog;
	private RelativeLayout rl;
	private LinearLayout networkError;
	private V4SwipeRefreshLayout refresh;

	/**
	 * The framework recreates fragments through a public no-argument constructor, so this must
	 * stay.
	 */
	public FocusFragment(){

	}

	public static FocusFragment newInstance() {
		Bundle args = new Bundle();
		FocusFragment fragment = new FocusFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rl = (RelativeLayout) view.findViewById(R.id.fragment_list_rl);
		notification = (TextView) view.findViewById(R.id.fragment_list_notify_tv);
		recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
		networkError = (LinearLayout) view.findViewById(R.id.network_err_layout);
		refresh = (V4SwipeRefreshLayout) view.findViewById(R.id.refresh);
		reLoad = (TextView) view.findViewById(R.id.re_load);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new NewAdapter(listener,getActivity(),TYPE_FOCUS);
		initRecyclerView(adapter,layoutManager);
		// The network state is read once here; hasInternet only inspects this snapshot.
		ConnectivityManager connectivityManager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getAllNetworkInfo();
		isInternet = hasInternet();
		// resetData runs whether or not a network is connected; the error layout is shown
		// afterwards only when none is.
		resetData();
		if(!isInternet) {
			networkError.setVisibility(View.VISIBLE);
		}
		reLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// An empty user id counts as logged out: a notice replaces the list and the inherited
		// swipeRefreshLayout is hidden.
		if(TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
			notification.setVisibility(View.VISIBLE);
			notification.setText("请先登录");
			swipeRefreshLayout.setVisibility(View.GONE);
			rl.setBackgroundColor(Color.WHITE);
		} else {
			notification.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getBaseUrl() {
		return HttpUrl.HOME_FOCUS;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String,String> params = new HashMap<>();
		params.put("user_id", BaseApplication.user.getUser_id());
		params.put("auth_token", BaseApplication.user.getAuth_token());
		// pageNo is kept by the base fragment and sent as a decimal string.
		params.put("page", pageNo+"");
		return params;
	}

	/**
	 * A refresh replaces the adapter contents, passes the server's page count to checkData,
	 * empties focusList and sets isFirst back to true.
	 */
	@Override
	protected void onRefreshSuccess(String response) {
		networkError.setVisibility(View.GONE);
		Gson gson = new Gson();
		NewHotList hotList = gson.fromJson(response, NewHotList.class);
		adapter.refresh(hotList.list);
		checkData(hotList.page.pageCount);
		focusList.clear();
		isFirst = true;
    }

	@Override
	protected void onRefreshFailure(String responseTip) {
		networkError.setVisibility(View.VISIBLE);
		// A page count of 0 is passed to checkData on failure.
		checkData(0);
	}

	@Override
	protected void onLoadMoreSuccess(String response) {
		Gson gson = new Gson();
		NewHotList hotList = gson.fromJson(response, NewHotList.class);
        adapter.append(hotList.list);
		checkData(hotList.page.pageCount);
	}

	@Override
	protected void onLoadMoreFailure(String responseTip) {

	}
	// 查看下一张图片
	private void nextPic(View v) {
		if(v.getTag() != null) {
			@SuppressWarnings("unchecked")
			List<Object> tag = (List<Object>) v.getTag();
			ViewPager pager = (ViewPager) tag.get(0);
			int count = (int) tag.get(1);
			if(pager.getCurrentItem() < count){
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
		}
	}
	// 查看前一张图片
	private void beforePic(View v) {
		if(v.getTag() != null) {
			ViewPager pager = (ViewPager) v.getTag();
			if(pager.getCurrentItem() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		}
	}

	/**
	 * The tag holds the tapped NewHot. A ques_number of exactly "0" opens NoAskActivity and any
	 * other value opens NAskActicity. Both get the topic id as a string plus the author's name,
	 * image and id.
	 */
	private void enterComment(View v) {
		if(v.getTag() != null) {
			NewHot data = (NewHot) v.getTag();
			if(TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
				Toast.makeText(getActivity(),"您还没有登录，请先登录~~~",Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra(IntentParam.TOPIC_ID,""+data.topic_id);
				intent.putExtra(IntentParam.USERNAME,data.user.nick_name);
				intent.putExtra(IntentParam.UPFILE,data.user.upfile);
				intent.putExtra(IntentParam.ID,data.user.user_id);
				if(TextUtils.equals(data.ques_number,"0")) {
					intent.setClass(getActivity(),NoAskActivity.class);
					getActivity().startActivity(intent);
				} else {
					intent.setClass(getActivity(),NAskActicity.class);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	/**
	 * The tag is a two-element list, the NewHot at index 0 and its count TextView at index 1. The
	 * like view's selected state means liked, so a selected view triggers unlike and an unselected
	 * one triggers like.
	 */
	private void getLike(View v) {
		if(v.getTag() != null) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) v.getTag();
			final NewHot data = (NewHot) list.get(0);
			final TextView likeNum = (TextView) list.get(1);
			if(TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
				Toast.makeText(getActivity(), R.string.login_in, Toast.LENGTH_SHORT).show();
			} else {
				if(v.isSelected()) {
					addDislike(likeNum,data,v);
				} else {
					addLike(likeNum, data,v);
				}
			}
		}
	}

	/**
	 * data is never changed, so the count shown is always derived from the values loaded with the
	 * list. If the list said dianzan == 1 with attitudes_count 5, unlike shows 4; if dianzan was
	 * 0, the stored 5 already excludes this user and 5 is shown. On failure the text and selection
	 * stay as they were.
	 */
	private void addDislike(final TextView likeNum,final NewHot data,final View view) {
		HttpEntity httpEntity = new HttpEntity();
		httpEntity.who = this;
		httpEntity.params = new HashMap<>();
		httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
		httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
		httpEntity.params.put("topic_id",data.topic_id);
		httpEntity.httpListener = new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String response) {
				if(data.dianzan == 1) {
					likeNum.setText(String.valueOf(data.attitudes_count-1));
				} else {
					likeNum.setText(String.valueOf(data.attitudes_count));
				}
				view.setSelected(false);
			}

			@Override
			public void onFailure(int code, String responseTip) {

			}
		};
		TopicService.disLike(getActivity(), httpEntity);
	}

	/**
	 * Mirrors addDislike: with dianzan == 1 and a count of 5, a like shows 5 because the user was
	 * already counted; with dianzan 0 it shows 6. Toggling repeatedly switches between the same
	 * two values.
	 */
	private void addLike(final TextView likeNum,final NewHot data,final View view) {
		HttpEntity httpEntity = new HttpEntity();
		httpEntity.who = this;
		httpEntity.params = new HashMap<>();
		httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
		httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
		httpEntity.params.put("topic_id",data.topic_id);
		httpEntity.httpListener = new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String response) {
				if(data.dianzan == 1) {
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
	 * The tag holds the NewHot to share. The link choice copies a fixed URL to the clipboard and
	 * shows a toast; every other choice goes to shareUrl.
	 */
	private void initShare(View v) {
		if(v.getTag() != null) {
			final NewHot data = (NewHot) v.getTag();
			clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			dialog = new ShareDialog(getActivity(), new ShareDialog.OnShareItemClickListener() {

				@Override
				public void onItemClick(ShareType shareType) {
					switch (shareType) {
						case link:
							ClipData clip = ClipData.newPlainText("http://www.app.example", "http://www.app.example");
							clipboardManager.setPrimaryClip(clip);
							Toast.makeText(getActivity(), R.string.copy_ok, Toast.LENGTH_SHORT).show();
							break;
						default:
							shareUrl(shareType,data);
							break;
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * The post's upfile image is fetched as a bitmap without disk caching, 100x100 for WeChat
	 * targets and 500x500 for Sina. Sharing starts only in onResourceReady, once the bitmap has
	 * arrived.
	 */
	private void shareUrl(final ShareType shareType, NewHot data) {
		final String title = BaseApplication.user.nick_name + "在来见分享最美朋友圈";
		SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
				shareit(shareType,title,"http://www.app.example",resource);
			}
		};
		int size = 100;
		if(shareType == ShareType.sina) {
			size = 500;
		}
		Glide
				.with(getActivity())
				.load(data.upfile)
				.asBitmap()
				.override(size, size)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(simpleTarget);
	}

	/**
	 * The link type never reaches here because initShare handles it; a type with no case here does
	 * nothing.
	 */
	private void shareit(ShareType shareType,String title,String url,Bitmap bitmap) {
		switch (shareType) {
			case wechat:
				WechatPlatform.shareSessionURL(getActivity(),url, title,bitmap);
				break;
			case wechatMoments:
				WechatPlatform.shareMomentsURL(getActivity(), url, title,bitmap);
				break;
			case sina:
				SinaPlatform.shareURL(getActivity(), url, title,bitmap);
				break;
		}
	}
	private boolean getFocus(String user_id) {
		boolean flag = false;
		for(String are:focusList) {
			if(TextUtils.equals(are,user_id)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// 展开or缩起TextView
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showContent(View v) {
		// The tag holds the content TextView, and the toggle's selected state means expanded.
		// Collapsing limits the content to 2 lines with an end ellipsis. Expanding copies the
		// toggle view's own maxLines, and TextView.getMaxLines requires API 16, which is why the
		// method is marked for Jelly Bean.
		if(v.getTag() != null) {
			TextView content = (TextView) v.getTag();
			if(v.isSelected()) {
				((TextView)v).setText(R.string.full_content);
				content.setMaxLines(2);
				content.setEllipsize(TextUtils.TruncateAt.END);
				v.setSelected(false);
			} else {
				((TextView)v).setText(R.string.hide_content);
				content.setMaxLines(((TextView)v).getMaxLines());
				content.setEllipsize(null);
				v.setSelected(true);
			}
		}
	}

	/**
	 * The tag holds the user id string that is passed to UserInfoActivity.
	 */
	private void goToDetail(View v) {
		if(v.getTag() != null) {
			String use_id = (String) v.getTag();
			Intent intent = new Intent(getActivity(),UserInfoActivity.class);
			intent.putExtra(IntentParam.USER_ID,use_id);
			startActivity(intent);
		}
	}

	/**
	 * Returns true at the first entry in the CONNECTED state; an empty array or one with no
	 * connected entry gives false.
	 */
	private boolean hasInternet() {
		boolean hasInternet;
		for(int i=0;i<networkInfo.length;i++){
			State state=networkInfo[i].getState();
			if (state == NetworkInfo.State.CONNECTED)
			{
				hasInternet = true;
				return hasInternet;
			}
		}
		hasInternet = false;
		return hasInternet;
	}

	/**
	 * A single instance is handed to NewAdapter for every item. The icon, name and position views
	 * all open the profile, and ids with no case are ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.item_hot_icon_iv:
				case R.id.item_hot_name_tv:
				case R.id.item_hot_position_tv:
					goToDetail(v);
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
}
