/*
 * Lets the user choose Alipay or WeChat as the withdrawal account, then forwards maxMoney to the
 * matching cash screen. At start it shows a loading state and checks that WeChat is installed. If
 * it is missing, the WeChat option and the next button are disabled. Otherwise the server is asked
 * which third-party accounts are bound, and an unbound WeChat leads to an offer to log in. A local
 * "wechat.login.success" broadcast carries the login result, whose openid is bound with type 0.
 * That re-enables WeChat. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.zennovik.laijian.activity.cash;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.Bind;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.wxapi.WXEntryActivity;

import java.util.HashMap;

/**
 * 申请提现
 */
public class RequestCashActivity extends BaseActivity implements View.OnClickListener {
	private View alipay;
	private View wechat;
	private TextView textTip;
	private TextView next;
	private TextView noti;
	/**
	 * Falls back to 0 when the caller gives no "maxMoney" extra. This value is shown in the notice
	 * and forwarded unchanged.
	 */
	private int maxMoney = 0;
	private WechatReceiver wechatReceiver;
	/**
	 * This value is a percentage, used only for the notice text.
	 */
	private float commission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_cash);
		maxMoney = getIntent().getIntExtra("maxMoney", 0);
		commission = getIntent().getFloatExtra("commission", 0);
		initView();
		initListener();
		check();
	}

	private void initView() {
		noti = (TextView) findView(R.id.noti);
		alipay = findViewById(R.id.alipay);
		wechat = findViewById(R.id.wechat);
		next = (TextView) findViewById(R.id.next);
		textTip = (TextView) findViewById(R.id.text_tip);
		TextView title = (TextView) findViewById(R.id.title_center_text);
		textTip.setText(getString(R.string.select_account));
		title.setText(getString(R.string.request_cash));
		// For commission 5 and maxMoney 100 the text reads "...佣金5.0%,可提现余额是:100。". The float
		// always prints with a decimal part.
		noti.setText("温馨提示:本次操作会扣除佣金"+commission+"%,可提现余额是:"+maxMoney+"。");
		// WeChat is preselected, so with no other choice the next button leads to
		// CashWeChatActivity.
		wechat.setSelected(true);

		wechatReceiver = new WechatReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wechat.login.success");
		// Registered before any login can be started, so the login broadcast cannot arrive before
		// a receiver exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, intentFilter);

		// Loading is hidden either in check(), when WeChat is missing, or in the checkBind
		// callbacks.
		showLoading();
	}

	private void initListener() {
		next.setOnClickListener(this);
		findViewById(R.id.title_left_image).setOnClickListener(this);
		findViewById(R.id.alipay).setOnClickListener(this);
		findViewById(R.id.wechat).setOnClickListener(this);
	}

	private void check() {
		if (!WechatPlatform.isWXAppInstalled(RequestCashActivity.this)) {
			hiddenLoading();
			noWechatInstalled();
		} else {
			checkBind();
		}
	}

	private void checkBind() {
		HttpEntity httpEntity = new HttpEntity();
		httpEntity.who = this;
		httpEntity.params = new HashMap<>();
		httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
		httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
		httpEntity.httpListener = new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				Bind bind = gson.fromJson(response, Bind.class);
				// A bind value of 0 for WeChat opens the bind dialog before the loading state is
				// removed.
				checkBindThird(bind);
				hiddenLoading();
			}

			@Override
			public void onFailure(int code, String responseTip) {
				hiddenLoading();
				Toast.makeText(RequestCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
				// The activity closes because no account choice can be made without the bind
				// status.
				finish();
			}
		};
		UserService.checkThird(this, httpEntity);
	}

	private void noWechatInstalled() {
		Dialog dialog = new AlertDialog.Builder(RequestCashActivity.this)
				.setMessage(R.string.cash_no_install_wechat)
				.setPositiveButton(R.string.confirm, null)
				.create();
		dialog.show();

		wechat.setSelected(false);
		// The WeChat listener is removed, so it cannot be selected again. Picking Alipay goes
		// through onClick, which restores next.
		wechat.setOnClickListener(null);
		next.setOnClickListener(null);
		next.setBackgroundResource(R.drawable.button_gray);
	}

	private void checkBindThird(Bind bind) {
		// Only a value of 0 counts as unbound. Any other value leaves the default WeChat selection
		// active.
		if (bind.weixin == 0) {
			noWechatBind();
		}
	}

	private void noWechatBind() {
		Dialog dialog = new AlertDialog.Builder(RequestCashActivity.this)
				.setMessage(R.string.cash_no_bind_wechat)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The login result comes back through WechatReceiver, not through this
						// callback.
						WechatPlatform.login(RequestCashActivity.this);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		dialog.show();

		wechat.setSelected(false);
		wechat.setOnClickListener(null);
		next.setOnClickListener(null);
		next.setBackgroundResource(R.drawable.button_gray);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				Intent intent = null;
				// Anything other than a selected WeChat view goes to the Alipay screen.
				if (!wechat.isSelected()) {
					intent = new Intent(this, CashAliPayActivity.class);
				} else {
					intent = new Intent(this, CashWeChatActivity.class);
				}
				intent.putExtra("maxMoney", maxMoney);
				startActivity(intent);
				finish();
				break;
			case R.id.title_left_image:
				finish();
				break;
			case R.id.alipay:
			case R.id.wechat:
				// Only the tapped view becomes selected. The next button then gets back the
				// listener and blue style that the no-install and no-bind paths took away.
				alipay.setSelected(v == alipay);
				wechat.setSelected(v == wechat);
				next.setOnClickListener(this);
				next.setBackgroundResource(R.drawable.button_blue);
				break;
		}
	}

	/**
	 * Type 0 is the value the receiver uses for WeChat. On success the WeChat listener and the
	 * next button removed by noWechatBind are restored.
	 */
	private void bind(int type, String openId) {
		showLoading();
		HttpEntity httpEntity = new HttpEntity();
		httpEntity.who = this;
		httpEntity.params = new HashMap<>();
		httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
		httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
		httpEntity.params.put("openid", openId);
		httpEntity.params.put("type", type + "");
		httpEntity.httpListener = new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String response) {
				wechat.setSelected(true);
				wechat.setOnClickListener(RequestCashActivity.this);
				next.setOnClickListener(RequestCashActivity.this);
				next.setBackgroundResource(R.drawable.button_blue);
				hiddenLoading();
			}

			@Override
			public void onFailure(int code, String responseTip) {
				Toast.makeText(RequestCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
				hiddenLoading();
			}
		};
		UserService.bindThird(this, httpEntity);
	}

	private class WechatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "wechat.login.success":
					// The "wechatAuthData" extra carries the login result, and only its openid is
					// sent to the server.
					WXEntryActivity.Auth auth = intent.getParcelableExtra("wechatAuthData");
					bind(0, auth.openid);
					break;
			}
		}
	}
}
