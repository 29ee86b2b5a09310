/*
 * On confirm, turns Wi-Fi on through the WifiManager given at construction.
 */
package app.manager

import android.net.wifi.WifiManager
import app.ui.dialog.ConfirmCallback

class WifiEnableCallback internal constructor(private val wifiManager: WifiManager) :
    ConfirmCallback {

    override fun onConfirm() {
        wifiManager.isWifiEnabled = true
    }
}
