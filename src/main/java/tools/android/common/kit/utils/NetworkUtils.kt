package tools.android.common.kit.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when the mobile (cellular) data link is connected, whatever the active network is. */
    fun isMobileDataConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true
    }
}
