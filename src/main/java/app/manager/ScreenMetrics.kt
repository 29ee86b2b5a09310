/*
 * Computes a width equal to 60% of the screen's shorter side from the application context's
 * display metrics, through one lazily created shared instance. The metrics object is captured at
 * construction, and each call reads its current width and height.
 */
package app.manager

import android.content.Context
import android.util.DisplayMetrics
import app.storage.LogUtils

class ScreenMetrics(context: Context) {
    companion object {
        private var inst: ScreenMetrics? = null
        const val widthRatio = 0.6f
        @Synchronized
        fun getInstance(context: Context): ScreenMetrics {
            if (inst == null) {
                inst = ScreenMetrics(context.applicationContext)
            }
            return inst!!
        }
    }

    private val context: Context = context.applicationContext
    private val displayMetrics: DisplayMetrics = this.context.resources.displayMetrics
    fun getScaledWidth(): Int {
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        // scale the shorter side of the screen
        val rw = if (w > h) (h * widthRatio).toInt() else (w * widthRatio).toInt()
        // A non-positive result, for example from zero-sized metrics, is logged and replaced by a
        // fixed 480.
        if (rw <= 0) {
            LogUtils.LOGI("rw is 0:$rw")
            return 480
        }
        return rw
    }

}
