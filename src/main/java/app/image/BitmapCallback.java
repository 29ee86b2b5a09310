/*
 * Receives a loaded Bitmap, or null when loading fails.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * 得到bitmap的回调
 */
public interface BitmapCallback {

    void onLoaded(Bitmap bitmap);
}
