package app.helper

import android.content.Context

/**
 * Scales a size designed for a 360dp-wide screen to the width of this screen.
 */
object DimenHelper {
    private const val DESIGN_WIDTH_DP = 360f

    @JvmStatic
    fun scaleSize(context: Context, size: Float): Float {
        val metrics = context.resources.displayMetrics
        val widthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density
        return size * widthDp / DESIGN_WIDTH_DP
    }
}
