/*
 * Stands in for the Yilan short-video SDK's settings of its short-video feed,
 * com.yilan.sdk.ui.configs.LittleVideoConfig (the SDK is not served). It keeps the app's callbacks;
 * no video plays here, so they are never called.
 */
package com.yilan.sdk.ui.configs;

public class LittleVideoConfig {
    private static final LittleVideoConfig INSTANCE = new LittleVideoConfig();

    private AdVideoCallback adVideoCallback;
    private UserCallback userCallback;

    public static LittleVideoConfig getInstance() {
        return INSTANCE;
    }

    public void setAdVideoCallback(AdVideoCallback callback) {
        adVideoCallback = callback;
    }

    public void setUserCallback(UserCallback callback) {
        userCallback = callback;
    }
}
