/*
 * Shows an order awaiting payment with a countdown, and pays it by WeChat or Alipay. onCreate
 * reads id and qid, and initData loads the order by id when qid is -1, otherwise by qid. It fills
 * in the number, total and remaining time, then starts TimeCountThread, which ticks order.residue
 * down once a second and closes the screen at zero. Success, from PayHandler for Alipay or from
 * WechatPayReceiver for WeChat, goes through showSuccess: it stops the countdown, swaps the
 * payment views for the success views and broadcasts ACTION_PAY_SUCCESS.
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
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Order;
import com.zennovik.laijian.bean.PayInfo;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.pay.PayResult;
import com.zennovik.laijian.pay.PayUtils;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PayActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Action of the broadcast sent by paySuccess once an order is paid.
   */
  public static final String ACTION_PAY_SUCCESS = "paySuccess";

  private View left;
  private View payView, paySuccess, buttonLayout;
  private TextView payTime;
  private View confirm, detail, my;
  private TextView number, money;
  private View payWechat, payAlipay;
  /**
   * Both are -1 when the extra is missing; qid == -1 selects the id-based order request in
   * initData.
   */
  private int id, qid;
  private Order order;
  private Thread timeThread;
  private PayHandler handler = new PayHandler(this);
  private WechatPayReceiver receiver = new WechatPayReceiver();
  /**
   * Checked by TimeCountThread on each loop and again before timing out. showSuccess and onDestroy
   * clear it, so a paid or closed screen is not finished by the timer.
   */
  private boolean timeRun = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay);
    id = getIntent().getIntExtra(IntentParam.ID, -1);
    qid = getIntent().getIntExtra(IntentParam.QID, -1);
    initView();
    initListener();
    initData();
  }

  private void initView() {
    left = findView(R.id.title_left_image);
    payView = findView(R.id.pay_view);
    paySuccess = findView(R.id.pay_success);
    buttonLayout = findView(R.id.pay_button_layout);
    payTime = findView(R.id.pay_time);
    confirm = findView(R.id.pay_confirm);
    detail = findView(R.id.pay_detail);
    my = findView(R.id.pay_my);
    number = findView(R.id.pay_order_number);
    money = findView(R.id.pay_order_money);
    payWechat = findView(R.id.pay_wechat);
    payAlipay = findView(R.id.pay_alipay);
    // WeChat is preselected, so pay() uses payWechat unless the user picks Alipay.
    payWechat.setSelected(true);

    TextView titleText = findView(R.id.title_center_text);
    titleText.setText(R.string.pay_title);

    IntentFilter filter = new IntentFilter();
    filter.addAction("wechat.pay.success");
    filter.addAction("wechat.pay.failure");
    filter.addAction("wechat.pay.cancel");
    registerReceiver(receiver, filter);
  }

  private void initListener() {
    left.setOnClickListener(this);
    confirm.setOnClickListener(this);
    detail.setOnClickListener(this);
    my.setOnClickListener(this);
    payWechat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both listeners keep the choice exclusive, with exactly one of the two views selected.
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
        Order order = gson.fromJson(dataTip, Order.class);
        initData(order);
        hiddenLoading();
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        Toast.makeText(PayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
        finish();
      }
    };
    // The two endpoints return the same Order shape; only the key sent differs, "id" or "qid".
    if (qid == -1) {
      httpEntity.params.put("id", "" + id);
      TopicService.order(this, httpEntity);
    } else {
      httpEntity.params.put("qid", "" + qid);
      TopicService.messagePay(this, httpEntity);
    }
  }

  /**
   * Stores the order for the later payment requests and the countdown. residue is in seconds, so
   * 125 is shown as "2:05".
   */
  private void initData(Order order) {
    this.order = order;
    number.setText(getString(R.string.order_number, order.order_no));
    money.setText(getString(R.string.pay_money, order.total));
    payTime.setText(getString(R.string.pay_time, formatTime(order.residue)));
    // Only reached once per screen, from the load callback, so a single countdown thread runs.
    timeThread = new TimeCountThread();
    timeThread.start();
  }

  private void showSuccess() {
    timeRun = false;
    payView.setVisibility(View.GONE);
    payTime.setVisibility(View.GONE);
    paySuccess.setVisibility(View.VISIBLE);
    buttonLayout.setVisibility(View.VISIBLE);
    // The broadcast goes out after the views switch, for both the WeChat and the Alipay success
    // paths.
    paySuccess();
  }

  private void paySuccess() {
    Intent intent = new Intent(ACTION_PAY_SUCCESS);
    sendBroadcast(intent);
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
      case R.id.pay_my:
        Intent intent = new Intent("action.home.my.laijian");
        sendBroadcast(intent);
        // Broadcasts the request to open the "my" section, then clears every activity except
        // NewHomeActivity, this one included.
        BaseApplication.activityStackManager.cleanAllActivityWithout(NewHomeActivity.class);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Cleared before the interrupt, so the woken thread leaves its loop and skips showTimeOut
    // instead of calling finish again.
    timeRun = false;
    unregisterReceiver(receiver);
    if (timeThread != null && timeThread.isAlive()) {
      timeThread.interrupt();
    }
    super.onDestroy();
  }

  /**
   * 付款
   */
  private void pay() {
    // The selection state of the two method views is the only record of which payment route to
    // use.
    if (payWechat.isSelected()) {
      payWechat();
    } else {
      payAlipay();
    }
  }

  /**
   * 微信支付
   */
  private void payWechat() {
    // Uses order.time_id, so it depends on the order already loaded by initData(Order).
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("id", "" + order.time_id);
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        Gson gson = new Gson();
        PayInfo payInfo = gson.fromJson(dataTip, PayInfo.class);
        // The payment outcome arrives later as a broadcast to WechatPayReceiver; only a success
        // there changes the screen.
        WechatPlatform.pay(PayActivity.this, payInfo.prepayid,
                payInfo.noncestr, payInfo.sign, payInfo.timestamp);
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        Toast.makeText(PayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
      }
    };
    TopicService.payWechat(this, httpEntity);
  }

  /**
   * 支付宝支付
   */
  private void payAlipay() {
    HttpEntity httpEntity = new HttpEntity();
    httpEntity.who = this;
    httpEntity.params = new HashMap<>();
    httpEntity.params.put("id", "" + order.time_id);
    httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
    httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
    httpEntity.httpListener = new HttpEntity.HttpListener() {
      @Override
      public void onSuccess(String dataTip) {
        Gson gson = new Gson();
        PayInfo payInfo = gson.fromJson(dataTip, PayInfo.class);
        ;
        // Unlike the WeChat route, the amount order.total is passed along, and the SDK result is
        // posted to handler as message 1.
        PayUtils.pay(PayActivity.this, payInfo.order_no, "测试标题",
                "测试内容", order.total, payInfo.notify_url,
                handler);
      }

      @Override
      public void onFailure(int errorCode, String responseTip) {
        Toast.makeText(PayActivity.this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
      }
    };
    TopicService.payAlipay(this, httpEntity);
  }


  /**
   * Splits seconds into minutes and zero-padded seconds, for example 125 gives 2 and 5, which
   * makes "2:05", and 600 makes "10:00".
   */
  private String formatTime(int time) {
    int mm = time / 60;
    int ss = time % 60;
    if (ss < 10) {
      return mm + ":0" + ss;
    } else {
      return mm + ":" + ss;
    }
  }

  private class TimeCountThread extends Thread {
    @Override
    public void run() {
      // An interrupt during sleep is swallowed, and the loop then rechecks timeRun. With residue 3
      // the display shows 0:02, 0:01 and 0:00, and then the screen times out.
      while (timeRun && order != null && order.residue > 0) {
        try {
          sleep(1000);
          order.residue--;
          resetTime();
        } catch (InterruptedException e) {
        }
      }
      // Skipped when the loop ended because of payment success or onDestroy rather than the
      // countdown reaching zero.
      if (timeRun) {
        showTimeOut();
      }
    }

    private void resetTime() {
      // Views may only be touched on the UI thread, so each tick posts its text update there.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          payTime.setText(getString(R.string.pay_time, formatTime(order.residue)));
        }
      });
    }

    private void showTimeOut() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      });
    }
  }

  /**
   * Static with a weak reference, so a delayed Alipay result cannot leak the activity; messages
   * arriving after collection are ignored.
   */
  private static class PayHandler extends Handler {
    WeakReference<PayActivity> reference;

    public PayHandler(PayActivity activity) {
      reference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      PayActivity activity = reference.get();
      if (activity != null) {
        activity.hiddenLoading();
        switch (msg.what) {
          case 1:
            PayResult resultObj = new PayResult((String) msg.obj);
            String resultStatus = resultObj.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
              Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
              // Only the success status switches the screen; a pending or failed status leaves the
              // payment views and the countdown running.
              activity.showSuccess();
            } else {
              // “8000”代表支付结果确认中
              if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
              } else {
                // 其他值就判断为支付失败
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
              }
            }
            // Every result status, including pending and failed, is logged for diagnosis.
            Log.i(activity.TAG, "resultStatus=" + resultStatus);
            break;
          default:
            break;
        }
      }

    }
  }

  /**
   * Registered for success, cancel and failure, but failure falls through to default, so a failed
   * WeChat payment shows nothing here.
   */
  private class WechatPayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "wechat.pay.success":
          showSuccess();
          break;
        case "wechat.pay.cancel":
          Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    }
  }
}
