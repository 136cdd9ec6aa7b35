/*
 * Pays for joining a crowdfunding item, identified by the id extra, through WeChat or Alipay.
 * initView marks WeChat as selected and registers a receiver for WeChat pay broadcasts. The two
 * option views then act as a radio pair through their selected state, and pay reads that state to
 * choose the request. Each request asks CrowdFundedService for order data and passes it to the
 * matching payment helper. A WeChat success broadcast and an Alipay status of "9000" both end in
 * paySuccess, which returns result code 3 and finishes.
 */
package com.zennovik.laijian.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.PayInfo;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.pay.PayResult;
import com.zennovik.laijian.pay.PayUtils;
import com.zennovik.laijian.service.CrowdFundedService;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Name: CrowdFundedPayActivity.
 * Description: 众筹支付界面.
 *
 */
public class CrowdFundedPayActivity extends BaseActivity implements View.OnClickListener {

    private View left;
    private View payWechat;
    private View payAlipay;
    private View confirm;
    private TextView name;
    private TextView money;
    private String id;
    private String nameText;
    private String moneyText;
    /**
     * Passed to PayUtils.pay so the Alipay result comes back as a message on this handler; its
     * WeakReference drops a late result that arrives after the activity is gone.
     */
    private PayHandler handler = new PayHandler(this);
    /**
     * Created together with the activity, so onDestroy unregisters the same instance that initView
     * registered.
     */
    private WechatPayReceiver receiver = new WechatPayReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_crowd_funded);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        left = findView(R.id.title_left_image);
        payWechat = findView(R.id.pay_wechat);
        payAlipay = findView(R.id.pay_alipay);
        confirm = findView(R.id.pay_confirm);
        name = (TextView) findView(R.id.pay_crowd_funded_name);
        money = (TextView) findView(R.id.pay_crowd_funded_money);
        // WeChat is the default choice; without this line neither option would be selected, and
        // pay would go to Alipay.
        payWechat.setSelected(true);
        ((TextView) findView(R.id.title_center_text)).setText(R.string.pay_crowd_funded_title);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat.pay.success");
        filter.addAction("wechat.pay.failure");
        filter.addAction("wechat.pay.cancel");
        registerReceiver(receiver, filter);
    }

    private void initListener() {
        left.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Selecting one option deselects the other, so exactly one option stays selected after the
        // default set in initView.
        payWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!payWechat.isSelected()) {
                    payWechat.setSelected(true);
                    payAlipay.setSelected(false);
                }
            }
        });
        payAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!payAlipay.isSelected()) {
                    payWechat.setSelected(false);
                    payAlipay.setSelected(true);
                }
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra(IntentParam.ID);
        nameText = getIntent().getStringExtra("name");
        // Kept as text and later passed to Alipay unchanged as the amount, so its format is
        // whatever the caller supplied.
        moneyText = getIntent().getStringExtra(IntentParam.MONEY);
        name.setText(getString(R.string.pay_crowd_funded_name, nameText));
        money.setText(getString(R.string.pay_crowd_funded_money, moneyText));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.pay_confirm:
                pay();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Routes on the selected state alone; neither request shows a loading indicator first.
     */
    private void pay() {
        if (payWechat.isSelected()) {
            payWechat();
        } else {
            payAlipay();
        }
    }

    /**
     * Posts id and the user's credentials to CrowdFundedService.attendWechat and starts WeChat
     * payment with the returned fields; the outcome arrives later as a broadcast to
     * WechatPayReceiver.
     */
    private void payWechat() {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("id", id);
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                PayInfo payInfo = gson.fromJson(response, PayInfo.class);
                WechatPlatform.pay(CrowdFundedPayActivity.this, payInfo.prepayid, payInfo.noncestr, payInfo.sign, payInfo.timestamp);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CrowdFundedPayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        CrowdFundedService.attendWechat(this, entity);
    }

    /**
     * Requests an order from attendAlipay, then calls PayUtils.pay with its order_no and
     * notify_url, fixed title and body texts, moneyText as the amount, and handler for the result.
     */
    private void payAlipay() {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("id", id);
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                PayInfo payInfo = gson.fromJson(response, PayInfo.class);
                PayUtils.pay(CrowdFundedPayActivity.this, payInfo.order_no, "测试标题", "测试内容", moneyText, payInfo.notify_url, handler);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CrowdFundedPayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        CrowdFundedService.attendAlipay(this, entity);
    }

    /**
     * Reports result code 3 to the launching activity and closes this screen; both the WeChat and
     * the Alipay success paths lead here.
     */
    private void paySuccess() {
        setResult(3);
        finish();
    }

    private class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failure broadcast passes the filter but matches no case here, so only success and
            // cancel produce a reaction.
            switch (intent.getAction()) {
                case "wechat.pay.success":
                    paySuccess();
                    break;
                case "wechat.pay.cancel":
                    Toast.makeText(CrowdFundedPayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private static class PayHandler extends Handler{
        WeakReference<CrowdFundedPayActivity> reference;
        public PayHandler(CrowdFundedPayActivity activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            CrowdFundedPayActivity activity = reference.get();
            if (activity != null) {
                activity.hiddenLoading();
                switch (msg.what) {
                    case 1: {
                        PayResult resultObj = new PayResult((String) msg.obj);
                        String resultStatus = resultObj.getResultStatus();
                        // Only "9000" calls paySuccess; "8000" shows a pending toast and any other
                        // value a failure toast, and both leave the screen open.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            activity.paySuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // Logs every status received with what == 1, whichever branch it took.
                        Log.i(activity.TAG, "resultStatus=" + resultStatus);
                    }
                    break;
                }
            }
        }
    }
}
