// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by Maven Central): a file
// download from a URL into a folder, with progress and the end reported on the main thread. Only
// the members the app calls (view/UserCenterActivity's update download and its cancel).
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the download that start() gave this id for; its listener hears nothing more. */
    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }
}
