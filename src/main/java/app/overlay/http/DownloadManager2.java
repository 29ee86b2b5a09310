package app.overlay.http;

/** The download listener of the SDK's file downloads (DownloadRequest). */
public final class DownloadManager2 {
    private DownloadManager2() {
    }

    public interface ProgressListener {
        void onProgress(int progress, long downloaded, long length);
    }
}
