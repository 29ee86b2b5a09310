package app.floatwindow

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Whether the app may draw over other apps (needed by the ASO floating ball). Before Android 6 the
 * permission is granted at install time.
 */
object OverlayPermissionChecker {
    @JvmStatic
    fun hasPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    /** The name the float-permission dialog (view/dialog/FloatViewCheckDialog) calls. */
    @JvmStatic
    fun hasFloatPermission(context: Context): Boolean = hasPermission(context)
}
