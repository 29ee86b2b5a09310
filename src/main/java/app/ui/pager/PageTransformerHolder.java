/*
 * Holds the page transformer class to use, ScalePageTransformer unless reassigned.
 */
package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

import app.ui.pager.transform.ScalePageTransformer;

public class PageTransformerHolder {


    public static Class<? extends ViewPager.PageTransformer> transformerClass = ScalePageTransformer.class;

}
