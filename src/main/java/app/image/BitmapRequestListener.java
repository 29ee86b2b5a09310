package app.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import f.g.a.o.f_2;
import f.g.a.o.j.h;

/**
 * Glide加载监听：成功时把bitmap交给回调，失败时回调null
 */
public final class BitmapRequestListener implements f_2 {

    public final BitmapCallback callback;

    public BitmapRequestListener(BitmapCallback callback) {
        this.callback = callback;
    }

    /**
     * On failure the callback receives null. Returning false lets Glide carry on with its own
     * failure handling.
     */
    @Override
    public boolean a(@Nullable GlideException e, Object model, h target,
                     boolean isFirstResource) {
        if (callback != null) {
            callback.onLoaded(null);
        }
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, h target,
                     DataSource dataSource, boolean isFirstResource) {
        // This assumes the request loads a Bitmap. Returning false lets Glide still deliver the
        // resource to its target.
        Bitmap bitmap = (Bitmap) resource;
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
        return false;
    }
}
