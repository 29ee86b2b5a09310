/*
 * Shrinks ViewPager pages by their distance from the centre. The horizontal scale comes from the
 * page's pixel offset from the pager's centre and the vertical scale from position. The parent
 * pager is cached on the first call.
 */
package app.ui.pager.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 缩放效果
 *
 */

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public ViewPager viewPager;


    @Override
    public void transformPage(@NonNull View view, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        // Either sign shrinks the page: a position of -1 or 1 gives 0.9.
        float currentScale = 1 + position * (position < 0 ? 0.100000024f : -0.100000024f);

        int viewStart = view.getLeft() - viewPager.getScrollX();
        int viewCenter = viewStart + view.getMeasuredWidth() / 2;
        int pagerCenter = viewPager.getMeasuredWidth() / 2;
        int viewOffset = viewCenter - pagerCenter;
        float multiple = 0.1f;
        // Example: a page centred one pager width away gives 1 - 0.1 = 0.9.
        float targetScale = 1 - Math.abs(viewOffset * multiple / viewPager.getMeasuredWidth());

        if (targetScale > 0) {
            view.setScaleX(targetScale);
            view.setScaleY(currentScale);
        }
    }
}
