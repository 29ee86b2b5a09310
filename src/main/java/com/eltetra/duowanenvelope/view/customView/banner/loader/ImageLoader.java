/*
 * Banner loader base that creates a plain ImageView for each page, leaving subclasses only
 * displayImage to implement.
 */
package com.eltetra.duowanenvelope.view.customView.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
