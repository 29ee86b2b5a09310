package thirdparty.android.app.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The system screens the older CPA task screen (view/CpaTaskActivity) hands an app or a link to. */
object AppUtils {
    /** Asks the system to uninstall the package; false when nothing takes the request. */
    @JvmStatic
    fun uninstall(context: Context, packageName: String): Boolean = start(context,
        Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))

    /** Opens the link in the app that handles it (browser, market); false when none does. */
    @JvmStatic
    fun openLink(context: Context, link: String?): Boolean =
        !link.isNullOrEmpty() && start(context, Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
