// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: initSdk keeps the application
// context, startSdk the user and the app's credentials that ApiDataHelper signs its requests with.
package com.fendasz.moku.planet.helper;

import android.content.Context;

import com.fendasz.moku.planet.exception.MokuException;

public class MokuHelper {
    static Context appContext;
    static String userId;
    static String appId;
    static String appSecret;

    public static void initSdk(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Refused before initSdk; the server checks the user and the credentials. */
    public static void startSdk(Context context, String userId, String appId, String appSecret) throws MokuException {
        if (appContext == null) {
            throw new MokuException("请先调用MokuHelper.initSdk");
        }
        MokuHelper.userId = userId;
        MokuHelper.appId = appId;
        MokuHelper.appSecret = appSecret;
    }
}
