package app.overlay.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The SDK's image loader: loads a URL into an ImageView (Glide). */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }
}
