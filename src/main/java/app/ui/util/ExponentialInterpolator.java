/*
 * Animation interpolator that scales an eased curve so that an input of 1 maps to 1. NORMALIZER
 * divides by the curve's value at 1, and OFFSET is added back only for positive values.
 */
package app.ui.util;

import android.view.animation.Interpolator;
import shared.common.util.text.StringUtils;

public class ExponentialInterpolator implements Interpolator {
    public static final float NORMALIZER;
    public static final float OFFSET;

    static {
        NORMALIZER = 1.0f / exponentialEase(1.0f);
        OFFSET = 1.0f - NORMALIZER * exponentialEase(1.0f);
    }

    public static float exponentialEase(float progress) {
        // The input is stretched by 8, so any input below 0.125 takes the first branch.
        progress *= 8;
        if (progress < 1.0f) {
            return progress - (1.0f - ((float)Math.exp(-progress)));
        } else {
            return StringUtils.blend(1.0f, ((float)Math.exp(1.0f - progress)), 0.63212055f, 0.36787945f);
        }
    }

    @Override
    public float getInterpolation(float input) {
        final float scaled = NORMALIZER * exponentialEase(input);
        return scaled > 0.0f ? scaled + OFFSET : scaled;
    }
}
