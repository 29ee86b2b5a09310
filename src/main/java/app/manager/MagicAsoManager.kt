package app.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import app.storage.LogUtils
import com.eltetra.duowanenvelope.DuowanApp

class MagicAsoManager {
    private val appKeyId = "YOUR_APP_KEY_ID"
    private val appSecret = "YOUR_APP_SECRET"

    companion object {
        /**
         * Created on first access. Kotlin's default lazy initialization is synchronized, so one
         * instance is shared.
         */
        val instance: MagicAsoManager by lazy {
            MagicAsoManager()
        }
    }

    /**
     * Opens the Magic ASO task wall (com.yj.mcsdk), looked up by name so the app runs without it.
     */
    fun openSdkTask() {
        val context = DuowanApp.getApp()
        val intent = Intent().setClassName(context, "com.yj.mcsdk.module.aso.list.AsoTaskListActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logWarn("MagicAso task wall not available: " + e.message)
        }
    }
}
