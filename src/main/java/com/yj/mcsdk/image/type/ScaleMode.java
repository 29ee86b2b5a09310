/*
 * Picks one of two scaling modes from an ImageView's scale type; every FIT type and CENTER_INSIDE
 * map to FIT_INSIDE.
 */
package com.yj.mcsdk.image.type;

import android.widget.ImageView;

public enum ScaleMode {
    FIT_INSIDE,

    CROP;

    public static ScaleMode fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            // CENTER, CENTER_CROP, MATRIX and any other scale type map to CROP.
            default:
                return CROP;
        }
    }
}
