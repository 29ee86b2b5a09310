package app.overlay.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One file download of the SDK (the sign-in APK), made by DownloadFactory.newRequest(url). */
public final class DownloadRequest {
    private DownloadRequest() {
    }

    public static final class Builder {
        public String url;
        public String destination;
        public DownloadManager2.ProgressListener progressListener;

        /** Downloads into destination (a directory) and returns the file's path; null when the server refuses. */
        public String download() throws IOException {
            Request request = new Request.Builder().url(HttpRequest.resolve(url)).build();
            try (Response response = HttpRequest.CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                String name = url.substring(url.lastIndexOf('/') + 1);
                File file = new File(destination, name.isEmpty() ? "download.apk" : name);
                long length = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (progressListener != null) {
                            progressListener.onProgress(length > 0 ? (int) (done * 100 / length) : 0, done, length);
                        }
                    }
                }
                return file.getPath();
            }
        }
    }
}
