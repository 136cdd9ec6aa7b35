// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): base of the
// requests the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
