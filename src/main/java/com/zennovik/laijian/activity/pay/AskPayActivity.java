/*
 * Collects a paid question's details from the launching Intent, fetches the price for that answer,
 * and lets the user pay either from a wallet through a confirmation dialog or through WeChat.
 * onCreate reads the extras, wires views and listeners, registers a receiver for WeChat pay
 * broadcasts, then calls initAskMoney. That call's response fills moneyDetail, which both payment
 * requests later send as answer_price. A wallet success and a WeChat success broadcast both show a
 * toast, open NewHomeActivity and finish this screen. The receiver registered in initViews is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zennovik.laijian.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovio.PayDialog;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.AnswerMoney;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.PayInfo;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.pay.PayResult;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AskPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView howmuchMoney;
    private ImageView walletChoose;
    private ImageView alipayChoose;
    private TextView moneyCount;
    /**
     * Set once in onCreate from hasInternet and not refreshed if connectivity changes later.
     */
    private boolean isInternet;
    /**
     * Snapshot of every network from ConnectivityManager.getAllNetworkInfo, taken in onCreate and
     * read only by hasInternet.
     */
    private NetworkInfo[] networkInfo;
    private TextView pay;
    private TextView title;
    private RelativeLayout wallet;
    private RelativeLayout alipay;
    private ImageView back;
    private String user_name;
    private String upfile;
    /**
     * id goes out as answer_id in every request here; topic_id, content and isShow are sent only
     * by the two payment requests.
     */
    private String id;
    private String topic_id;
    /**
     * Read from the "status" extra with default 0 and sent as a string, so a missing extra is sent
     * as "0".
     */
    private int isShow;
    private String content;
    private WechatPayReceiver receiver;

    /**
     * Holds its activity through a WeakReference, so a message that arrives after the screen is
     * gone finds null and does nothing.
     */
    private static class PayHandler extends Handler{
        WeakReference<AskPayActivity> reference;

        public PayHandler(AskPayActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AskPayActivity activity = reference.get();
            if (activity != null) {
                // Every message hides the loading indicator, but only what == 1 is parsed further.
                activity.hiddenLoading();
                switch (msg.what) {
                    case 1: {
                        // For what == 1, msg.obj must be the raw result String; PayResult extracts
                        // the status that is compared below.
                        PayResult resultObj = new PayResult((String) msg.obj);
                        String resultStatus = resultObj.getResultStatus();
                        // Status "9000" shows a success toast, "8000" a pending-confirmation
                        // toast, and any other value, including null, a failure toast; none of
                        // these leaves the screen.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created during field initialization, so the no-argument Handler binds to the Looper of the
     * thread that constructs the activity.
     */
    private PayHandler handler = new PayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_final);
        Intent intent = getIntent();
        user_name = intent.getStringExtra(IntentParam.USERNAME);
        upfile = intent.getStringExtra(IntentParam.UPFILE);
        id = intent.getStringExtra(IntentParam.ID);
        topic_id = intent.getStringExtra(IntentParam.TOPIC_ID);
        // The content and status extras are read with literal keys rather than IntentParam
        // constants, so callers must use the same literals.
        content = intent.getStringExtra("content");
        isShow = intent.getIntExtra("status", 0);
        initViews();
        initListeners();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = manager.getAllNetworkInfo();
        isInternet = hasInternet();
        //如果没有网络  设置颜色变化提示 付款按钮不可点击
        if (!isInternet) {
            moneyCount.setText("没有获取到提问金额~~");
            pay.setBackgroundColor(getResources().getColor(R.color.light_gray));
            pay.setEnabled(false);
        }
        initAskMoney();
    }

    private void initListeners() {
        back.setOnClickListener(this);
        pay.setOnClickListener(this);
        wallet.setOnClickListener(this);
        alipay.setOnClickListener(this);
    }

    /**
     * true means the alipay row is marked and pay goes to payWechat; false means the wallet row is
     * marked and pay opens the wallet confirmation dialog. It starts as true.
     */
    private boolean flag = true;
    private void initViews() {
        alipayChoose = (ImageView) findView(R.id.alipay_choose);
        walletChoose = (ImageView) findView(R.id.wallet_choose);
        moneyCount = (TextView) findView(R.id.money_count);
        howmuchMoney = (TextView) findView(R.id.howmuch_money);
        pay = (TextView) findView(R.id.pay);
        title = (TextView) findView(R.id.title_center_text);
        title.setText(R.string.pay);
        back = (ImageView) findView(R.id.title_left_image);
        wallet = (RelativeLayout) findView(R.id.wallet);
        alipay = (RelativeLayout) findView(R.id.alipay);
        // Registered here rather than in onResume, so broadcasts are handled from creation until
        // onDestroy, including while the screen is in the background.
        receiver = new WechatPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat.pay.success");
        filter.addAction("wechat.pay.failure");
        filter.addAction("wechat.pay.cancel");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Must match the registerReceiver call in initViews; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.wallet:
                // Each branch acts only when switching away from the current choice, so repeated
                // taps on the same row change nothing.
                if (flag) {
                    walletChoose.setVisibility(View.VISIBLE);
                    alipayChoose.setVisibility(View.GONE);
                    flag = false;
                }
                break;
            case R.id.alipay:
                if (!flag) {
                    alipayChoose.setVisibility(View.VISIBLE);
                    walletChoose.setVisibility(View.GONE);
                    flag = true;
                }
                break;
            case R.id.pay:
               if (!flag) {
                   final PayDialog dialog = new PayDialog(this, R.style.myDialogTheme);
                   TextView title = (TextView) dialog.getCustomView().findViewById(R.id.title);
                   // Shows moneyDetail, which stays 0.0 until initAskMoney succeeds; with a
                   // fetched price of 12.5 the title reads 提问金额: 12.5元.
                   title.setText("提问金额: " + moneyDetail + "元");
                   dialog.setClicklistener(new PayDialog.ClickListenerInterface() {
                       @Override
                       public void doCancel() {
                           dialog.dismiss();
                       }

                       @Override
                       public void doOk() {
                           dialog.dismiss();
                           walletPay();
                       }
                   });
                   dialog.show();
                } else {
                    payWechat();
                }
                break;
        }
    }

    /**
     * Asks TopicService.createOrder for an order with the same fields walletPay sends, then hands
     * the returned prepayid, noncestr, sign and timestamp to WechatPlatform.pay. The final outcome
     * arrives later as one of the broadcasts handled by WechatPayReceiver.
     */
    private void payWechat() {
        showLoading();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        // BaseApplication.user must already be set; a null user throws here before any request is
        // made.
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", id);
        entity.params.put("content", content);
        entity.params.put("status", isShow + "");
        entity.params.put("topic_id", topic_id);
        // A float joined to an empty string, so 12.5f is sent as "12.5" and a price that was never
        // fetched as "0.0".
        entity.params.put("answer_price", moneyDetail + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Gson gson = new Gson();
                // Malformed JSON makes Gson throw here, after hiddenLoading has already run.
                PayInfo payInfo = gson.fromJson(response, PayInfo.class);
                WechatPlatform.pay(AskPayActivity.this, payInfo.prepayid, payInfo.noncestr, payInfo.sign, payInfo.timestamp);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(AskPayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        TopicService.createOrder(this, entity);
    }


    /**
     * Price stored by initAskMoney; it defaults to 0 and is both the value shown in the dialog and
     * the answer_price sent by the two payment paths.
     */
    private float moneyDetail;
    /**
     * Sends the order to TopicService.AskTo. On success it shows a toast, opens NewHomeActivity
     * and finishes; on any failure it shows a fixed network-or-balance toast instead of the
     * server's responseTip.
     */
    private void walletPay() {
        showLoading();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", id);
        entity.params.put("content", content);
        entity.params.put("status", isShow + "");
        entity.params.put("topic_id", topic_id);
        entity.params.put("answer_price", moneyDetail + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText(AskPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AskPayActivity.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(AskPayActivity.this, "请检查你的网络或者余额哦~~", Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        TopicService.AskTo(this, entity);
    }


    /**
     * Fetches the price for answer_id. Success stores it in moneyDetail and shows it; failure
     * shows the not-fetched text and disables the pay button with a grey background. Nothing here
     * re-enables the button, so a single failed fetch blocks paying for the life of the screen.
     */
    private void initAskMoney() {
        showLoading();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // id + "" turns a null id into the string "null", whereas the payment requests put id as
        // is.
        entity.params.put("answer_id", id + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                AnswerMoney answerMoney = gson.fromJson(response, AnswerMoney.class);
                moneyCount.setText("提问金额:" + answerMoney.answer_price + "元");
                moneyDetail = answerMoney.answer_price;
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                moneyCount.setText("没有获取到提问金额~~");
                pay.setBackgroundColor(getResources().getColor(R.color.light_gray));
                pay.setEnabled(false);
            }
        };
        TopicService.getAskMoney(this, entity);
    }


    /**
     * Returns true as soon as any network in the onCreate snapshot is CONNECTED; an empty array
     * returns false.
     */
    private boolean hasInternet() {
        for (int i = 0; i < networkInfo.length; i++) {
            if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        return false;
    }

    /**
     * An inner, non-static class, so it can show toasts and start activities through
     * AskPayActivity.this.
     */
    private class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The IntentFilter admits only these three actions, so getAction is non-null and the
            // string switch does not throw.
            switch (intent.getAction()) {
                // Success mirrors walletPay's success path (toast, open NewHomeActivity, finish);
                // cancel and failure only show a toast and leave the screen open for another
                // attempt.
                case "wechat.pay.success":
                    Toast.makeText(AskPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(AskPayActivity.this, NewHomeActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                case "wechat.pay.cancel":
                    Toast.makeText(AskPayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    break;
                case "wechat.pay.failure":
                    Toast.makeText(AskPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
