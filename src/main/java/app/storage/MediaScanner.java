package app.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to index one saved file ({@link #path}) so it shows in the gallery: the
 * caller sets path and scanner, then connects; the scan starts once connected and the connection is
 * closed when it is done.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public String path;
    public MediaScannerConnection scanner;

    @Override
    public void onMediaScannerConnected() {
        if (scanner != null && path != null) {
            scanner.scanFile(path, null);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (scanner != null) {
            scanner.disconnect();
        }
    }
}
