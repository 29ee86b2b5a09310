package app.overlay.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** File downloads of the SDK (the market app's APK), with progress. */
public final class DownloadManager {
    private DownloadManager() {
    }

    public static final class DownloadEvents {
        private DownloadEvents() {
        }

        public interface ProgressListener {
            void onProgress(int id, long progress, long total);
        }
    }

    public static final class DownloadRequest {
        private DownloadRequest() {
        }

        public static final class Builder {
            public String url;
            /** The folder the file goes to; its name is the URL's last path segment. */
            public String savePath;
            public DownloadEvents.ProgressListener progressListener;

            /** Downloads the file (blocking); its path, or null when it failed. */
            public String download() throws Exception {
                String name = url.substring(url.lastIndexOf('/') + 1);
                File target = new File(savePath, name.isEmpty() ? "download.apk" : name);
                Request request = new Request.Builder().url(HttpRequest.resolve(url)).tag(url).build();
                try (Response response = HttpRequest.CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progressListener != null) {
                                progressListener.onProgress(url.hashCode(), done, total);
                            }
                        }
                    }
                }
                return target.getPath();
            }
        }
    }
}
