/*
 * Inflates a profile-completion layout, looks up six image views and registers the activity as the
 * click listener on each. onCreate must call initViews before initListeners, because the listener
 * setup dereferences the fields that initViews fills.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon;
	private ImageView video;
	private ImageView reduce;
	private ImageView add;
	private ImageView reduceAsk;
	private ImageView addAsk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_mine_onlogin);
        initViews();
        initListeners();
    }

	/**
	 * Every id must exist in complete_mine_onlogin; findViewById returns null for a missing id,
	 * and the matching setOnClickListener call would then throw.
	 */
	private void initViews(){
		icon = (ImageView) findViewById(R.id.icon);
		video = (ImageView) findViewById(R.id.add_video);
		reduce = (ImageView) findViewById(R.id.reduce);
		add = (ImageView) findViewById(R.id.add);
		reduceAsk = (ImageView) findViewById(R.id.reduce_ask);
		addAsk = (ImageView) findViewById(R.id.add_ask);
	}

	private void initListeners(){
		icon.setOnClickListener(this);
		video.setOnClickListener(this);
		reduce.setOnClickListener(this);
		add.setOnClickListener(this);
		reduceAsk.setOnClickListener(this);
		addAsk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

	}
}
