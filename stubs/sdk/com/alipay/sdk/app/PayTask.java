// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): it answers unpaid. pay() never
// contacts Alipay and never pays; it returns a result string with resultStatus={6001} (user
// cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same result format as the SDK: resultStatus={..};memo={..};result={..}. Nothing is charged.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
