/*
 * Adapts the Meiqia SDK's image loader to Glide. displayImage loads a path into an ImageView with
 * a placeholder, an error image and a fixed size. downloadImage fetches a path as a Bitmap for the
 * SDK's download listener. Both first pass the raw path through the inherited getPath and give
 * their listeners that resolved value, not the raw one.
 */
package com.eltetra.duowanenvelope.custom.sdkconfig

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.meiqia.meiqiasdk.imageloader.MQGlideImageLoader
import com.meiqia.meiqiasdk.imageloader.MQImageLoader
import com.meiqia.meiqiasdk.util.MQUtils

class MQGlidImageloaderDW : MQGlideImageLoader() {

    override fun displayImage(
        activity: Activity?,
        imageView: ImageView?,
        path: String?,
        loadingResId: Int,
        failResId: Int,
        width: Int,
        height: Int,
        displayImageListener: MQImageLoader.MQDisplayImageListener?
    ) {
        val realPath = getPath(path)
        // With a null activity or view nothing is requested and the display listener is never
        // called.
        if (activity != null && imageView != null) {
            // The request is bound to the activity, so Glide stops it when that activity is
            // destroyed.
            Glide.with(activity)
                .load(realPath)
                .apply(
                    RequestOptions()
                        .placeholder(loadingResId)
                        .error(failResId)
                        .override(width, height)
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (displayImageListener != null) {
                            displayImageListener.onSuccess(
                                imageView,
                                realPath
                            )
                        }
                        // Returning false lets Glide go on to set the drawable into the view after
                        // onSuccess has run.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide show the failResId error drawable; the
                        // display listener gets no failure call.
                        return false
                    }

                })
                .into(imageView)
        }
    }

    override fun downloadImage(
        context: Context?,
        path: String?,
        downloadImageListener: MQImageLoader.MQDownloadImageListener?
    ) {
        val realPath = getPath(path)
        // A null context skips the download, and neither listener callback fires.
        if (context != null) {
            // The application context keeps the load from being tied to any one screen's
            // lifecycle.
            Glide.with(context.applicationContext)
                .load(realPath)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (downloadImageListener != null) {
                            downloadImageListener.onSuccess(
                                realPath,
                                MQUtils.drawableToBitmap(resource)
                            )
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (downloadImageListener != null) {
                            downloadImageListener.onFailed(realPath)
                        }
                    }
                })
        }
    }
}
