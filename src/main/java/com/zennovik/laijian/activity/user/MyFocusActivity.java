/*
 * Lists the users someone follows, either the logged-in user or the user whose id comes in the
 * "id" intent extra. That id picks the title, goes to the adapter and is sent as the user_id
 * parameter, while the logged-in user's id and token go along with it. A refresh shows the
 * not-followed entries first and then the followed ones; loading more appends only followed
 * entries.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.MyFocusAdapter;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.bean.UserFocusList;
import com.zennovik.laijian.common.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFocusActivity extends BaseRecyclerActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView title;
	private MyFocusAdapter adapter;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friend);
		// A missing extra gives null, which does not equal a non-null logged-in id, so the
		// other-user title is shown.
		id = getIntent().getStringExtra("id");
		initViews();
		initListeners();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

		}
	};
	
	 /**
	  * Returns the viewed user's id exactly as it was read from the intent.
	  */
	 public String getLoginId() {
		 return id;
	 }

	private void initViews() {
		back = (ImageView) findView(R.id.title_left_image);
		title = (TextView) findView(R.id.title_center_text);
		// The title depends only on whether the viewed id is the logged-in user's own id.
		if(TextUtils.equals(BaseApplication.user.getUser_id(), id)){
			title.setText("我的关注");
		}else{
			title.setText("Ta的关注");
		}
		recyclerView = (WrapRecyclerView) findView(R.id.hot_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new MyFocusAdapter(listener, this, id);
		initRecyclerView(adapter, layoutManager);
		// initRecyclerView must run before resetData so the adapter is in place when the first
		// response is handled.
		resetData();
	}

	private void initListeners() {
		back.setOnClickListener(this);
	}

	@Override
	protected String getBaseUrl() {
		return HttpUrl.MY_FOCUS;
	}

	@Override
	protected Map<String, String> getParams_2() {
		Map<String, String> params = new HashMap<>();
		params.put("id",  BaseApplication.user.getUser_id());
		params.put("auth_token",  BaseApplication.user.getAuth_token());
		params.put("user_id",  id);
		return params;
	}

	@Override
	protected void onRefreshSuccess(String response) {
		Gson gson = new Gson();
		UserFocusList userFocusList = gson.fromJson(response, UserFocusList.class);
		ArrayList<UserFocus> yiguanzhu= (ArrayList<UserFocus>) userFocusList.yiguanzhu;
		ArrayList<UserFocus> weiguanzhu= (ArrayList<UserFocus>) userFocusList.weiguanzhu;
		weiguanzhu.addAll(yiguanzhu);
		adapter.refresh(weiguanzhu);
	}

	@Override
	protected void onRefreshFailure(String responseTip) {
		checkData(0);
	}

	@Override
	protected void onLoadMoreSuccess(String response) {
		Gson gson = new Gson();
		UserFocusList userFocusList = gson.fromJson(response, UserFocusList.class);
		adapter.append(userFocusList.yiguanzhu);
		checkData(userFocusList.page.pageCount);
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
