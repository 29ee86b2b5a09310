/*
 * Adapts a Glide request listener to BitmapCallback: success passes the resource cast to Bitmap,
 * failure passes null. Both methods return false, so Glide still goes on to deliver the result or
 * failure to the target itself.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide加载监听：成功时把bitmap交给回调，失败时回调null
 */
public final class BitmapRequestListener implements RequestListener {

    public final BitmapCallback callback;

    public BitmapRequestListener(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                     boolean isFirstResource) {
        // A null callback is allowed; both methods then only return false.
        if (callback != null) {
            callback.onLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                     DataSource dataSource, boolean isFirstResource) {
        // The cast needs a Bitmap request; any other resource type throws ClassCastException.
        Bitmap bitmap = (Bitmap) resource;
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
        return false;
    }
}
