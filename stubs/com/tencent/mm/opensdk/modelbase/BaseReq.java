// Stands in for the WeChat OpenSDK (com.tencent.mm.opensdk), which is not served by Maven.
// A request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
