package com.tencent.tmsecure.dksdk.util;

/** Holds the host's download listener and tells it of the H5 page's clicks, downloads and installs. */
public class DownloadListenerManage {
    public interface DownloadListener {
        void onAdClick(String packageName, String type);

        void onDownloadFinished(String url, String type);

        void onInstalled(String packageName, String type);
    }

    private static final DownloadListenerManage INSTANCE = new DownloadListenerManage();
    public DownloadListener mListener;

    public static DownloadListenerManage getInstance() {
        return INSTANCE;
    }

    public void setListener(DownloadListener listener) {
        mListener = listener;
    }

    public void onAdClick(String packageName, String type) {
        if (mListener != null) mListener.onAdClick(packageName, type);
    }

    public void onDownloadFinished(String url, String type) {
        if (mListener != null) mListener.onDownloadFinished(url, type);
    }

    public void onInstalled(String packageName, String type) {
        if (mListener != null) mListener.onInstalled(packageName, type);
    }
}
