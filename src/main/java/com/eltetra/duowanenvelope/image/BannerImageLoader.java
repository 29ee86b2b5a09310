/*
 * Gives the banner rounded image views and fills each slide from the cover image URL of a
 * BannerBean.
 */
package com.eltetra.duowanenvelope.image;

import android.content.Context;
import android.widget.ImageView;

import com.eltetra.duowanenvelope.bean.response.BannerBean;
import com.eltetra.duowanenvelope.view.customView.banner.loader.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.AppUtils;

import unnamed.CommonUtils;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be a BannerBean, or the cast throws ClassCastException. A banner without a
        // cover image gets no load call.
        BannerBean banner = (BannerBean) path;
        if (banner.coverImage != null) {
            AppUtils.loadImageWithDefault(imageView, banner.coverImage.url);
        }
    }

    // 创建圆角ImageView
    @Override
    public ImageView createImageView(Context context) {
        RoundedImageView imageView = new RoundedImageView(context);
        // The 10 dp radius is converted to pixels for the screen density of the given context.
        imageView.setCornerRadius(CommonUtils.dpToPx(context, 10.0F));
        return imageView;
    }
}
