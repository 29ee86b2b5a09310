package com.tencent.tmsecure.dksdk.util;

/** Lets the host hide the trial-play toasts: the listener set here is told the host's choice. */
public class ToastHideListener {
    public interface ToastListener {
        void listener(boolean toasthide);
    }

    private static final ToastHideListener INSTANCE = new ToastHideListener();
    public ToastListener mListener;
    public boolean toastHide;

    public static ToastHideListener getInstance() {
        return INSTANCE;
    }

    public void setListener(ToastListener listener) {
        mListener = listener;
        listener.listener(toastHide);
    }

    public void setToastHide(boolean hide) {
        toastHide = hide;
        if (mListener != null) {
            mListener.listener(hide);
        }
    }
}
