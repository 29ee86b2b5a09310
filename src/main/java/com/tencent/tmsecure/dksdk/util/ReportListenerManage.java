package com.tencent.tmsecure.dksdk.util;

/** Holds the host's report listener and tells it of each step of an ad download. */
public class ReportListenerManage {
    public interface ReportListener {
        void onAdClick(String packageName);

        void onDown(String packageName);

        void onDownloadFinished(String packageName, String filePath);

        void onInstalled(String packageName);
    }

    private static final ReportListenerManage INSTANCE = new ReportListenerManage();
    public ReportListener mListener;

    public static ReportListenerManage getInstance() {
        return INSTANCE;
    }

    public void setListener(ReportListener listener) {
        mListener = listener;
    }

    public void onAdClick(String packageName) {
        if (mListener != null) mListener.onAdClick(packageName);
    }

    public void onDown(String packageName) {
        if (mListener != null) mListener.onDown(packageName);
    }

    public void onDownloadFinished(String packageName, String filePath) {
        if (mListener != null) mListener.onDownloadFinished(packageName, filePath);
    }

    public void onInstalled(String packageName) {
        if (mListener != null) mListener.onInstalled(packageName);
    }
}
