package com.tencent.tmsecure.dksdk.listener;

/** Holds the host's splash-ad listener; the H5 page opened from the splash ad tells it of a skip. */
public class SplashListenerManage {
    public interface SplashListener {
        void onAdSkip();
    }

    private static final SplashListenerManage INSTANCE = new SplashListenerManage();
    public SplashListener mListener;

    public static SplashListenerManage getInstance() {
        return INSTANCE;
    }

    public void setListener(SplashListener listener) {
        mListener = listener;
    }
}
