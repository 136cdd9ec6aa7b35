/*
 * Passes a WeChat payment result on to the app. The SDK's handleIntent reads the launching intent
 * and calls back onReq or onResp on this activity. Every path, including an intent the SDK cannot
 * handle, ends in finish(), so the screen never stays open.
 */
package com.zennovik.laijian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennovik.laijian.util.DataUtil;

/**
 * WeChat calls this screen back after a payment. The outcome goes out as the global broadcast
 * "wechat.pay.success" (errCode 0), "wechat.pay.cancel" (-2, the user cancelled) or
 * "wechat.pay.failure" (anything else), which the pay screens listen for. It has no content.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DataUtil.WECHAT_APP_ID);
        // handleIntent returns false when the intent holds nothing the SDK can dispatch; finishing
        // then keeps an empty screen from staying on top.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when the running activity
        // is reused instead of recreated.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type=" + resp.getType() + ",errCode=" + resp.errCode);
        // Responses of any other type send no broadcast and only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                action = "wechat.pay.success";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                action = "wechat.pay.cancel";
            } else {
                action = "wechat.pay.failure";
            }
            sendBroadcast(new Intent(action));
        }
        finish();
    }
}
