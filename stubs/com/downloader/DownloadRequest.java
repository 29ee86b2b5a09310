// Stand-in for PRDownloader's request (see PRDownloader.java): start() reads the URL on a
// background thread into dirPath/fileName and reports progress and the end on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadRequest {
    private final DownloadRequestBuilder builder;
    private OnProgressListener progressListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        Thread t = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(builder.url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    main.post(() -> listener.onError(new Error(true, false)));
                    return;
                }
                long total = connection.getContentLengthLong();
                File dir = new File(builder.dirPath);
                dir.mkdirs();
                long read = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (progressListener != null) {
                            final Progress progress = new Progress(read, total);
                            main.post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                main.post(() -> listener.onError(new Error(false, true)));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "PRDownloader");
        t.start();
        return builder.url.hashCode();
    }
}
