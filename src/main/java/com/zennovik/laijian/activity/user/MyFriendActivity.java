/*
 * Shows the logged-in user's friends as a paged vertical list on the shared fragment_friend
 * layout. initViews wires the title, recycler view and adapter, then resetData starts the first
 * load. The overridden hooks supply the friends URL and a page-numbered parameter map and parse
 * each FriendList response: a refresh replaces the rows, a later page appends them, and both pass
 * the page count to checkData.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.MyFriendAdapter;
import com.zennovik.laijian.bean.FriendList;
import com.zennovik.laijian.common.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class MyFriendActivity extends BaseRecyclerActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView title;
	private MyFriendAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friend);
		initViews();
		initListeners();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The row position is read from the view's tag, so row binding must store an Integer
			// there; positions at or past the item count return early.
			int position = (Integer) v.getTag();
			if(position >= adapter.getItemCount())
				return;
			
		}
	};


	private void initListeners() {
		back.setOnClickListener(this);
	}

	private void initViews() {
		back = (ImageView) findView(R.id.title_left_image);
		title = (TextView) findView(R.id.title_center_text);
		title.setText(R.string.my_photos);
		// recyclerView must be assigned before initRecyclerView, which receives the adapter and
		// layout manager for it.
		recyclerView = (WrapRecyclerView) findViewById(R.id.hot_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new MyFriendAdapter(listener, this);
		initRecyclerView(adapter, layoutManager);
		resetData();
	}
	
	
	@Override
	protected String getBaseUrl() {
		return HttpUrl.MY_FRIENDS;
	}

	@Override
	protected Map<String, String> getParams_2() {
		// page is pageNo as text; the user id and auth token come from the stored logged-in user.
		Map<String, String> params = new HashMap<>();
		params.put("page", pageNo + "");
		params.put("user_id",  BaseApplication.user.getUser_id());
		params.put("auth_token",  BaseApplication.user.getAuth_token());
		return params;
	}

	@Override
	protected void onRefreshSuccess(String response) {
		Gson gson = new Gson();
		FriendList friendList = gson.fromJson(response, FriendList.class);
		adapter.refresh(friendList.list);
		checkData(friendList.page.pageCount);
	}

	@Override
	protected void onRefreshFailure(String responseTip) {
		checkData(0);
	}

	@Override
	protected void onLoadMoreSuccess(String response) {
		Gson gson = new Gson();
		FriendList friendList = gson.fromJson(response, FriendList.class);
		adapter.append(friendList.list);
		checkData(friendList.page.pageCount);
	}

	@Override
	protected void onLoadMoreFailure(String responseTip) {
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
}
