// Stands in for the WeChat OpenSDK (com.tencent.mm.opensdk), which is not served by Maven.
// A plain stand-in: no WeChat client is reachable, so sendReq sends nothing and returns false,
// and handleIntent finds no WeChat answer in the intent and returns false.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
