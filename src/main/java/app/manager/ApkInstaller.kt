package app.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import app.storage.StorageUtils
import java.io.File

class ApkInstaller {
    
    companion object {
        @get:JvmName("instanceValue")
        val instance: ApkInstaller by lazy {
            ApkInstaller()
        }

        @JvmStatic
        fun getInstance(): ApkInstaller = instance

        @JvmStatic
        fun getInstallerInstance(): ApkInstaller = instance

        // The older CPA task screen's (view/CpaTaskActivity) static forms (no @JvmStatic: the instance
        // method has the same JVM signature).
        fun installApk(context: Context, file: File) = instance.installApk(context, file)

        /** Starts the package's launcher activity; false when it has none (not installed). */
        @JvmStatic
        fun openApp(context: Context, packageName: String?): Boolean {
            val intent = packageName?.let { context.packageManager.getLaunchIntentForPackage(it) } ?: return false
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
    }
    
    fun installApk(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val apkUri = StorageUtils.getFileUri(context, file)
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // Lets the installer read the file's URI. The flag is only added from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Throws if no installed app handles the package-archive type.
        context.startActivity(intent)
    }
}
