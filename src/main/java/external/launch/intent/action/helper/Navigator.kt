package external.launch.intent.action.helper

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens system screens. */
object Navigator {
    /** The network settings, else the settings home. */
    @JvmStatic
    fun openNetworkSettings(context: Context) {
        try {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
