/*
 * Lets the user pay the onlooker fee for one answer, either from the in-app wallet after a
 * confirmation dialog or through WeChat Pay. onCreate reads the answer and topic extras, binds
 * views, registers a receiver for the WeChat result broadcasts, checks connectivity, then asks the
 * server for the price. Without a network or a price, the pay button is greyed out and disabled.
 * The `flag` field records the chosen row, and onClick routes the pay button by it. A wallet or
 * WeChat success sets RESULT_OK and broadcasts CommonValue.INTENT_FILTER_PAY with answer_id so
 * other screens can react.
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
import com.zennovik.laijian.bean.BeanPayResult;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.LookMoney;
import com.zennovik.laijian.bean.Order;
import com.zennovik.laijian.bean.PayInfo;
import com.zennovik.laijian.common.CommonValue;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.pay.PayResult;
import com.zennovik.laijian.pay.PayUtils;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FinalPayActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Created with the activity and holding it only weakly; PayUtils.pay posts its result messages
   * here.
   */
  private PayHandler handler = new PayHandler(this);
  /**
   * Snapshot of every network taken once in onCreate; hasInternet scans it and it is not refreshed
   * later.
   */
  private NetworkInfo[] networkInfo;
  private boolean isInternet;
  private TextView pay,howmuchMoney;
  private TextView moneyCount;
  private TextView title;
  private ImageView back;
  /**
   * Defaults to -1 when the extra is missing, and is then sent to the server as the text "-1".
   */
  private int answer_id;
  private RelativeLayout alipay , wallet;
  private Order order;
  private int qid = -1;
  private ImageView alipayChoose , walletChoose;
  /**
   * true means the alipay row is marked and pay goes to wechatLook; false means the wallet row is
   * marked and pay opens the wallet confirmation dialog. It starts as true.
   */
  private boolean flag = true;
  /**
   * Registered in initViews and unregistered in onDestroy, so the two must stay paired.
   */
  private WechatPayReceiver receiver = new WechatPayReceiver();
  private String user_name;
  private String upfile , id , topic_id;
  /**
   * Filled only by a successful initLookMoney; until then the wallet dialog shows 0.0.
   */
  private float moneyDetail;

  @Override protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_final);
    Intent i = getIntent();
    answer_id = i.getIntExtra("answer_id" , -1);
    user_name = i.getStringExtra(IntentParam.USERNAME);
    upfile = i.getStringExtra(IntentParam.UPFILE);
    id = i.getStringExtra(IntentParam.ID);
    topic_id = i.getStringExtra(IntentParam.TOPIC_ID);
    // Must run before the connectivity check, because that check writes to moneyCount and pay,
    // which initViews assigns.
    initViews();

    ConnectivityManager cm;
    cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    networkInfo = cm.getAllNetworkInfo();
    isInternet = hasInternet();
    // Nothing later re-enables the button; initLookMoney's success path only sets text, so a
    // screen opened offline stays unpayable.
    if (!isInternet) {
      moneyCount.setText("没有获取到围观金额~~");
      pay.setBackgroundColor(getResources().getColor(R.color.light_gray));
      pay.setEnabled(false);
    }
    initListeners();
    // Runs even when offline; its failure callback reapplies the same disabled state.
    initLookMoney();
  }

  @Override
  protected void onDestroy() {
    // initViews, which onCreate always calls, registers the receiver, so this call always has a
    // matching registration.
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  /**
   * Requests the user's money with the session user_id and auth_token; the callbacks do not parse
   * the reply and only hide the loading indicator.
   */
  private void getMyMoney(){
    showLoading();
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        Gson gson = new Gson();

        hiddenLoading();
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        hiddenLoading();
      }
    };
    TopicService.getMyMoney(this, httpEntity);
  }

  /**
   * Fetches the onlooker price for the logged-in user and shows it; it also stores it in
   * moneyDetail for the wallet dialog.
   */
  private void initLookMoney () {
    showLoading();
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {

        Gson gson = new Gson();
        // onlookers_price is a float, so a price of 1 is shown and stored as 1.0.
        LookMoney lookMoney = gson.fromJson(dataTip, LookMoney.class);
        moneyCount.setText("围观金额:" + lookMoney.onlookers_price + "元");
        moneyDetail = lookMoney.onlookers_price;
        hiddenLoading();
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        hiddenLoading();
        // Same greyed-out, disabled state as the no-network branch in onCreate.
        moneyCount.setText("没有获取到围观金额~~");
        pay.setBackgroundColor(getResources().getColor(R.color.light_gray));
        pay.setEnabled(false);

      }
    };
    TopicService.getLookMoney(this, httpEntity);
  }

  private void initViews () {
    alipayChoose = findView(R.id.alipay_choose);
    walletChoose = findView(R.id.wallet_choose);
    moneyCount = findView(R.id.money_count);
    howmuchMoney = findView(R.id.howmuch_money);
    pay = findView(R.id.pay);
    title = findView(R.id.title_center_text);
    title.setText(R.string.pay);
    back = findView(R.id.title_left_image);
    wallet = findView(R.id.wallet);
    alipay = findView(R.id.alipay);

    // These action strings must match the case labels in WechatPayReceiver exactly, or results are
    // silently ignored.
    IntentFilter filter = new IntentFilter();
    filter.addAction("wechat.pay.success");
    filter.addAction("wechat.pay.failure");
    filter.addAction("wechat.pay.cancel");
    registerReceiver(receiver, filter);
  }

  private void initListeners () {
    back.setOnClickListener(this);
    pay.setOnClickListener(this);
    wallet.setOnClickListener(this);
    alipay.setOnClickListener(this);
  }

  @Override public void onClick (View v) {
    switch (v.getId()) {
      case R.id.title_left_image:
        finish();
        break;
      case R.id.wallet:
        // The row changes only when the selection actually switches, so tapping the already chosen
        // row does nothing.
        if (flag){
          walletChoose.setVisibility(View.VISIBLE);
          alipayChoose.setVisibility(View.GONE);
          flag = false;
        }
        break;
      case R.id.alipay:
          if (!flag){
          alipayChoose.setVisibility(View.VISIBLE);
          walletChoose.setVisibility(View.GONE);
          flag = true;
        }
        break;
      case R.id.pay:
        // Wallet payment needs an explicit confirmation; the dialog shows moneyDetail, for example
        // "围观金额: 1.0元".
        if (!flag){
          final PayDialog dialog = new PayDialog(this, R.style.myDialogTheme);
          TextView title = (TextView) dialog.getCustomView()
                                            .findViewById(R.id.title);
          title.setText("围观金额: " + moneyDetail + "元");
          dialog.setClicklistener(new PayDialog.ClickListenerInterface() {
            @Override public void doCancel () {
              dialog.dismiss();
            }

            @Override public void doOk () {
              dialog.dismiss();
              // The wallet charge starts only on OK; doCancel just closes the dialog and leaves
              // the screen as it was.
              walletLook();
            }
          });
          dialog.show();
        }else {
          // This runs when flag is true, meaning the alipay row is marked.
          wechatLook();
        }
        break;
      default:
        break;
    }
  }

  //************************************************
  //**********************微信支付*****************
  //************************************************

  private void wechatLook () {
    // Creates an onlooker order for answer_id. The returned prepay fields go to
    // WechatPlatform.pay, and the outcome comes back later as one of the broadcasts handled by
    // WechatPayReceiver, not through this listener.
    showLoading();
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.params.put("answer_id", "" + answer_id);
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        // Loading is hidden before the WeChat client is launched, because nothing on this path
        // waits for its result.
        hiddenLoading();
        Gson gson = new Gson();
        PayInfo payInfo = gson.fromJson(dataTip, PayInfo.class);
        WechatPlatform.pay(FinalPayActivity.this, payInfo.prepayid,
                           payInfo.noncestr, payInfo.sign, payInfo.timestamp);
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        Toast.makeText(FinalPayActivity.this , answer_id + "" , Toast.LENGTH_SHORT).show();
        hiddenLoading();
      }
    };
    TopicService.createLookOrder(this, httpEntity);
  }

  //************************************************
  //**********************钱包围观*****************
  //************************************************

  private void walletLook () {
    // Charges the onlooker fee for answer_id to the wallet on the server; success is judged by
    // pay_result in the reply, not by the HTTP callback alone.
    showLoading();
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.params.put("answer_id", "" + answer_id);
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        Gson gson = new Gson();
        BeanPayResult payResult = gson.fromJson(dataTip, BeanPayResult.class);
        // Only pay_result == 1 counts as success; any other value shows the failure toast, and in
        // both cases the screen then finishes.
        if (payResult.pay_result == 1){
          Toast.makeText(FinalPayActivity.this , "围观成功" , Toast.LENGTH_SHORT).show();
          setResult(RESULT_OK);
          // Other screens listening on INTENT_FILTER_PAY learn which answer was unlocked; the
          // WeChat success path sends the same broadcast.
          sendBroadcast(new Intent(CommonValue.INTENT_FILTER_PAY).putExtra("answer_id", answer_id));
        }else{
          Toast.makeText(FinalPayActivity.this , "围观失败" , Toast.LENGTH_SHORT).show();
        }
        hiddenLoading();
        FinalPayActivity.this.finish();
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        // On a request failure the screen stays open, so the user can retry after checking the
        // network or balance.
        Toast.makeText(FinalPayActivity.this , "请检查网络设置或者你的余额哦~~" , Toast.LENGTH_SHORT).show();
        hiddenLoading();
      }
    };
    TopicService.look(this, httpEntity);
  }

  //************************************************
  //**********************支付宝支付*****************
  //************************************************

  private void payAlipay () {
    // Builds an order-payment request keyed by order.id with the session credentials. A successful
    // reply is parsed into PayInfo, and its order number and notify URL go to PayUtils.pay, which
    // reports back through handler.
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("id", "" + order.id);
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        Gson gson = new Gson();
        PayInfo payInfo = gson.fromJson(dataTip, PayInfo.class);;
        PayUtils.pay(FinalPayActivity.this, payInfo.order_no, "测试标题",
                     "测试内容", "", payInfo.notify_url,
                     handler);
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        Toast.makeText(FinalPayActivity.this , responseTip , Toast.LENGTH_SHORT).show();
        hiddenLoading();
      }
    };
  }

  /**
   * Static with a weak reference, so a queued payment message cannot keep a finished activity
   * alive; if the activity is gone, the message is dropped.
   */
  private static class PayHandler extends Handler {
    WeakReference<FinalPayActivity> reference;

    public PayHandler (FinalPayActivity activity) {
      reference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage (Message msg) {
      FinalPayActivity activity = reference.get();
      if (activity != null) {
        activity.hiddenLoading();
        switch (msg.what) {
          // what == 1 carries the raw payment result string in obj, which PayResult parses to get
          // the status code.
          case 1:
            PayResult resultObj = new PayResult((String) msg.obj);
            String resultStatus = resultObj.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
              Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
              // “8000”代表支付结果确认中
              if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
              } else {
                // 其他值就判断为支付失败
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
              }
            }
            break;
          default:
            break;
        }
      }

    }
  }


  //  判断是否有网络
  private boolean hasInternet () {
    // Returns true at the first network in the CONNECTED state; an empty array gives false.
    boolean flag = false;
    for (int i = 0; i < networkInfo.length; i++) {
      if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * Inner rather than static, because it calls setResult, sendBroadcast and finish on this
   * activity. Success repeats the wallet success steps, while cancel and failure only toast and
   * keep the screen open.
   */
  private class WechatPayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "wechat.pay.success":
          FinalPayActivity.this.setResult(RESULT_OK);
          sendBroadcast(new Intent(CommonValue.INTENT_FILTER_PAY).putExtra("answer_id", answer_id));
          finish();
          break;
        case "wechat.pay.cancel":
          Toast.makeText(FinalPayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
          break;
        case "wechat.pay.failure":
          Toast.makeText(FinalPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    }
  }
}
