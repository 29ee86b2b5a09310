/*
 * Stands in for the Yilan short-video SDK's player-event callback (the SDK is not served; the app
 * passes it as a lambda, so its name is this stand-in's): the event type, its data and extra; the
 * answer says whether the app consumed the event.
 */
package com.yilan.sdk.ui.configs;

public interface UserCallback {
    boolean event(int type, Object data, Object extra);
}
