// Stand-in for the Pangle (ByteDance) ad SDK's TTAdConstant, which Maven does not serve: the video
// orientation constants the app passes in an AdSlot.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;
}
