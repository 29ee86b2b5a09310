package lib.common.core.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.storage.PermissionHelper

/**
 * Hands the results a screen receives to the request that asked for them: the pending
 * PermissionHelper request gets its answer from the system permission dialog (request code 1) and
 * again when the user comes back from the app's settings page (request code 1022).
 */
class ResultDispatcher private constructor() {

    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SETTING_CODE_PERMISSION) return
        val permissions = PermissionHelper.pendingPermissions ?: return
        val listener = PermissionHelper.pendingListener ?: return
        if (PermissionHelper.hasPermissions(activity, permissions)) {
            listener.onGranted()
        } else {
            listener.onDenied()
        }
    }

    fun dispatchPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE_PERMISSION) return
        val listener = PermissionHelper.pendingListener ?: return
        val denied = permissions.filterIndexed { i, _ ->
            i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED
        }
        when {
            permissions.isEmpty() -> return
            denied.isEmpty() -> listener.onGranted()
            // Denied with "don't ask again": the user can only grant them from the settings page.
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                listener.onDeniedPermissions(denied.toTypedArray())
            else -> listener.onDenied()
        }
    }

    companion object {
        /** The request codes PermissionHelper uses for the system dialog and the settings page. */
        private const val REQUEST_CODE_PERMISSION = 1
        private const val REQUEST_SETTING_CODE_PERMISSION = 1022
        private val INSTANCE = ResultDispatcher()

        @JvmStatic
        fun instance(): ResultDispatcher = INSTANCE
    }
}
