package com.tencent.tmsecure.dksdk.util;

/** Holds the one listener that BootReceiver tells of an installed package. */
public class BootReceiverListener {
    public interface BootListener {
        void listener(String valuePackage);
    }

    private static final BootReceiverListener INSTANCE = new BootReceiverListener();
    public BootListener mListener;

    public static BootReceiverListener getInstance() {
        return INSTANCE;
    }

    public void setListener(BootListener listener) {
        mListener = listener;
    }

    public void onInstalled(String packageName) {
        if (mListener != null) {
            mListener.listener(packageName);
        }
    }
}
