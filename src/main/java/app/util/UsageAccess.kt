package app.util

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * True when this app may read the usage statistics of other apps ("允许访问使用记录" is on in the
 * system settings), which the ASO trial timer needs to see the app in the foreground.
 */
fun Activity.isOpenAppUsageSetting(): Boolean {
    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName)
    } else {
        @Suppress("DEPRECATION")
        appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName)
    }
    return mode == AppOpsManager.MODE_ALLOWED
}
