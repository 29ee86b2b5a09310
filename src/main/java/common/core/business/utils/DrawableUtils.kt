package common.core.business.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

object DrawableUtils {
    /** The round light background of the one-key login page's close icon. */
    fun createBackground(context: Context): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#F2F2F2"))
    }
}
