// Stand-in for the Pangle (ByteDance) ad SDK's TTAdManager, which Maven does not serve: the factory of
// ad loaders returned by TTAdSdk.getAdManager().
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
