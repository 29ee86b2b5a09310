package lib.adsdk.core.task.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CPL page's APK downloader: one download thread that resumes from the bytes already on
 * disk. state "3" pauses it (the thread stops after the current block); start() goes on.
 * Progress, the finished file and a failure are reported to the listener on the main thread.
 */
public class FileDownloader {
    public interface DownloadListener {
        void updateProgress(int progress, String packageName);

        void installApk(String downloadPath);

        void showDownloadFailed();
    }

    /** URLs being downloaded now. */
    public static List<String> activeUrls = new CopyOnWriteArrayList<>();

    public final Context context;
    public final String url;
    public final String path;
    public final String packageName;
    public volatile String state = "0";
    public Thread[] threads;
    public DownloadListener downloadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader(Context context, String url, String path, String packageName) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.packageName = packageName;
    }

    public void start() {
        state = "1";
        if (threads != null && threads[0].isAlive()) {
            return;
        }
        if (!activeUrls.contains(url)) {
            activeUrls.add(url);
        }
        DownloadThread thread = new DownloadThread();
        threads = new Thread[]{thread};
        thread.start();
    }

    public class DownloadThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                File file = new File(path);
                long done = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code != 200 && code != 206) {
                    throw new java.io.IOException("HTTP " + code);
                }
                if (code == 200) {
                    done = 0;
                }
                long total = done + connection.getContentLength();
                try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(done);
                    out.seek(done);
                    byte[] buffer = new byte[8192];
                    int n;
                    int shown = -1;
                    while ((n = in.read(buffer)) != -1) {
                        if (!running || "3".equals(state)) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null) {
                                        downloadListener.updateProgress(progress, packageName);
                                    }
                                }
                            });
                        }
                    }
                }
                state = "2";
                activeUrls.remove(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.installApk(path);
                        }
                    }
                });
            } catch (Exception e) {
                activeUrls.remove(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.showDownloadFailed();
                        }
                    }
                });
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
