// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served on Maven Central) and the WeChat
// client behind it. The client is installed, supports the API and has one WeChat account signed in:
// the System property "laijian.wechat.account" names it (default "wechat-user"). A sign-in request
// is granted at once: the client calls the app's <package>.wxapi.WXEntryActivity back with a new
// one-time code issued for that account ("<nonce>.<account>"), which WeChat's code-for-token
// endpoint trades for the account's openid (the server stand-in plays that endpoint). A pay request
// completes nothing, so nothing is ever paid; a share request sends nothing anywhere.
// handleIntent delivers a result carried in the intent extras, the way WeChat hands results back to
// the app's wxapi activities: int extra "_wxapi_command_type" (a ConstantsAPI command), int extra
// "_wxapi_baseresp_errcode" (a BaseResp.ErrCode, ERR_COMM when absent) and, for a sign-in, string
// extra "_wxapi_sendauth_resp_code".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new ClientApi(context);
    }

    private static class ClientApi implements IWXAPI {

        private final Context context;

        ClientApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                String account = System.getProperty("laijian.wechat.account", "wechat-user");
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", "") + "." + account);
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = auth;
            } else {
                resp = new TypedResp(type);
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }

    private static class TypedResp extends BaseResp {

        private final int type;

        TypedResp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
