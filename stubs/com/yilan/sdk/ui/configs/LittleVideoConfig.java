/*
 * Stands in for the Yilan short-video SDK's settings of its short-video feed,
 * com.yilan.sdk.ui.configs.LittleVideoConfig (the SDK is not served). No video plays here, so the
 * app's callbacks are never called.
 */
package com.yilan.sdk.ui.configs;

public class LittleVideoConfig {
    private static final LittleVideoConfig INSTANCE = new LittleVideoConfig();

    public static LittleVideoConfig getInstance() {
        return INSTANCE;
    }

    public void setAdVideoCallback(AdVideoCallback callback) {
    }

    public void setUserCallback(UserCallback callback) {
    }
}
