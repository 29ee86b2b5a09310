// Stand-in for PRDownloader's request (see PRDownloader.java): start() reads the URL on a
// background thread into dirPath/fileName and reports progress and the end on the main thread,
// until PRDownloader.cancel(id) stops it.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadRequest {
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private final DownloadRequestBuilder builder;
    private OnProgressListener progressListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    static void cancel(int id) {
        DownloadRequest request = RUNNING.remove(id);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void post(Runnable report) {
        main.post(() -> {
            if (!cancelled) {
                report.run();
            }
        });
    }

    public int start(final OnDownloadListener listener) {
        final int id = builder.url.hashCode();
        RUNNING.put(id, this);
        Thread t = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(builder.url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    post(() -> listener.onError(new Error(true, false)));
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
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (progressListener != null) {
                            final Progress progress = new Progress(read, total);
                            post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
                post(listener::onDownloadComplete);
            } catch (IOException e) {
                post(() -> listener.onError(new Error(false, true)));
            } finally {
                RUNNING.remove(id, this);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "PRDownloader");
        t.start();
        return id;
    }
}
