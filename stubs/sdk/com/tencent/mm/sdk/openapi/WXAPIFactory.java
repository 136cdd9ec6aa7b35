// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served on Maven Central). No WeChat app
// exists on this device: the API answers "not installed", sends nothing and so never reports a
// payment as paid. handleIntent delivers a result carried in the intent extras, the way WeChat hands
// results back to the app's wxapi activities: int extra "_wxapi_command_type" (a ConstantsAPI
// command) and int extra "_wxapi_baseresp_errcode" (a BaseResp.ErrCode, ERR_COMM when absent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    private static class NotInstalledApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            // There is no WeChat app to register with.
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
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
