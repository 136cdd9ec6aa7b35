package com.zennovik.laijian.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payment. The answer reaches the caller's handler as Message{what=1, obj=result string},
 * to be read with PayResult.
 */
public class PayUtils {

    private static final String TAG = PayUtils.class.getSimpleName();

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Builds the order string and hands it to PayTask on a worker thread, since PayTask.pay
     * blocks. The project holds no Alipay partner id or private key, so the order is not signed.
     */
    public static void pay(final Activity activity, String orderNo, String subject, String body,
                           String price, String notifyUrl, final Handler handler) {
        final String orderInfo = getOrderInfo(orderNo, subject, body, price, notifyUrl);
        Log.i(TAG, "orderInfo=" + orderInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * key="value" pairs joined with '&', in the mobile.securitypay.pay order format.
     */
    private static String getOrderInfo(String orderNo, String subject, String body, String price,
                                       String notifyUrl) {
        String orderInfo = "out_trade_no=" + "\"" + orderNo + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }
}
