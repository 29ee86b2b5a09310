/*
 * Builds a share image around a QR code, sized from the screen's display metrics. qrCodeWidth is
 * qrWidthPercent of the shorter screen side. createLqswQRCode lays out a white canvas with the
 * slogan image at the top, an accent-coloured band below it, and the caller's QR bitmap drawn over
 * that band. windowsWidth reports the shorter side on its own, and one shared instance holding the
 * application context comes from getInstance.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.DisplayMetrics

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.util.LogUtil

class ShareManager(context: Context) {

    val mContext: Context
    val mDm: DisplayMetrics

    init {

        mContext = context.applicationContext
        mDm = mContext.resources.displayMetrics
    }


    /**
     * Uses the shorter screen side whatever the orientation: 1080x1920 gives 1080 * 0.6 = 648. It
     * falls back to 480 when the metrics report zero.
     */
    val qrCodeWidth: Int
        get() {
            val rh = mDm.widthPixels
            val rw = mDm.heightPixels
            var i = rh

            if (rh > rw) {
                i = (rw * qrWidthPercent).toInt()
            } else {
                i = (rh * qrWidthPercent).toInt()
            }

            if (i <= 0) {
                LogUtil.log("rw is 0:" + i)
                i = 480
            }
            return i
        }


    /**
     * Shorter screen side, or 600 when the metrics report zero.
     */
    val windowsWidth: Int
        get() {
            val widthPixels = mDm.widthPixels
            val heightPixels = mDm.heightPixels
            val attr = if (widthPixels > heightPixels) heightPixels else widthPixels
            if (attr <= 0) {
                LogUtil.log("rw is 0:" + attr)
                return 600
            }
            return attr
        }

    /**
     * With width 648: border = 64, slogan height = 128, canvas = 776 wide by 776 + 64 + 128 = 968
     * tall. The QR is drawn at its own size at (64, 192), so it fits the border only when it is
     * qrCodeWidth square.
     */
    fun createLqswQRCode(qrCode: Bitmap): Bitmap? {

        val width = qrCodeWidth
        val border = (width * 0.1).toInt()
        val info = BitmapFactory.decodeResource(mContext.resources, R.mipmap.slogan)
        val infow = info.width
        val infoh = info.height
        val infoh2 = border * 2
        // Scales the slogan width to keep its aspect ratio at the new height, so a 600x200 slogan
        // becomes 384 wide at height 128.
        val infow2 = (( infow * infoh2 * 1f) / infoh).toInt()
        val width2 = border * 2 + width
        val height2 = width2 + border + infoh2

        val bm = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)

        val paint = Paint()
        val canvas = Canvas(bm)

        canvas.drawColor(mContext.resources.getColor(R.color.white))

        // The accent band starts where the QR starts (y = 192 in the example) and runs to the
        // bottom, leaving a white strip for the slogan above it.
        val rect_line = Rect(0, infoh2 + border, width2, height2)
        paint.color = mContext.resources.getColor(R.color.colorAccent)
        canvas.drawRect(rect_line, paint)

        val src = Rect()
        src.set(0, 0, info.width, info.height)
        val de = Rect(border, border, infow2 + border, infoh2 + border)
        canvas.drawBitmap(info, src, de, paint)

        canvas.drawBitmap(qrCode, border * 1f, infoh2 + border * 1f, paint)
        canvas.save()


        return bm

    }

    companion object {

        private var mInstance: ShareManager? = null
        var qrWidthPercent = 0.6f
            private set

        @Synchronized
        fun getInstance(context: Context): ShareManager {
            if (mInstance == null) {
                mInstance = ShareManager(context.applicationContext)
            }

            return mInstance!!
        }
    }
}
