/*
 * Shows one image full-screen in a zoomable view, taking its source from an intent extra stored
 * under a single key as either a string or an int. The companion start method writes that extra
 * and records two stat events, and initViews reads it back, trying the string first and then the
 * int. Only a non-empty string source gets a download handler, which reloads the bitmap, writes it
 * as a JPEG under the public DCIM folder and asks the media scanner to index it. Every close path
 * goes through closeWithAnimation so the fade transition is always applied.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import app.util.AppUtils
import app.image.BitmapCallback
import app.manager.StatManager
import app.storage.StorageUtils
import com.github.chrisbanes.photoview.PhotoView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import java.io.File
import java.io.IOException

class ImagePreViewActivity : DuowanBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_image_pre_view
    }

    /**
     * Back presses go through the same fade-out close as the close button and image taps.
     */
    override fun onBackPressed() {
        closeWithAnimation()
    }

    override fun initViews() {
        findViewById<Button>(R.id.btnClose).setOnClickListener { closeWithAnimation() }
        findViewById<PhotoView>(R.id.ivImage).setOnClickListener { closeWithAnimation() }
        // A string extra wins. If it is null or empty, the same key is read as an int, with 0 as
        // the default when neither type was stored.
        var url: Any? = intent.getStringExtra(KEY_URL)
        if (TextUtils.isEmpty(url as String?)) {
            url = intent.getIntExtra(KEY_URL, 0)
        } else {
            // Downloading is only wired for string sources, so an int source leaves the download
            // icon without a click handler.
            findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
                showLoading("下载中...")
                AppUtils.loadBitmap(this, url as String?, object : BitmapCallback {
                    override fun onLoaded(bitmap: Bitmap?) {
                        dismissLoading()
                        if (bitmap != null) {
                            val context: Context = this@ImagePreViewActivity
                            // Save into DCIM/Camera, or into DCIM itself when that folder is missing
                            var dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "Camera")
                            if (!dir.exists()) {
                                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            }
                            // The millisecond timestamp keeps repeated saves from reusing a name,
                            // e.g. "IMG_" + millis + ".jpeg".
                            val saveName = "IMG_" + System.currentTimeMillis() + ".jpeg"
                            var res = false
                            // A save counts as done only when saveBitmap returns a file. A null
                            // return or an IOException leaves res false and shows the failure
                            // toast.
                            try {
                                val file = StorageUtils.saveBitmap(bitmap, dir, saveName)
                                if (file != null) {
                                    // The scan broadcast asks the system to index the new file so
                                    // it appears in gallery apps.
                                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                                    res = true
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            if (res) {
                                AppUtils.showShortToast("已保存到相册")
                            } else {
                                AppUtils.showErrorToast("下载失败")
                            }
                        } else {
                            AppUtils.showErrorToast("下载失败")
                        }
                    }
                })
            }
        }
        // Both branches end here, so the view is given either the string or the int value.
        AppUtils.loadImageWithDefault(findViewById<PhotoView>(R.id.ivImage), url)
    }

    fun closeWithAnimation() {
        finish()
        // Called right after finish so the fade pair replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        private val KEY_URL = "KEY_URL"

        fun start(activity: Activity, url: Any?) {
            StatManager.getInstance().trackEvent("screenshot_preview_pv")
            StatManager.getInstance().trackDailyEvent("screenshot_preview_uv")
            val starter = Intent(activity, ImagePreViewActivity::class.java)
            // Int and String values go under the same key with different types. Any other type, or
            // null, stores nothing, so the preview reads 0 through the int fallback.
            if (url is Int) starter.putExtra(KEY_URL, url.toInt())
            else if (url is String) starter.putExtra(KEY_URL, url.toString())
            activity.startActivity(starter)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
