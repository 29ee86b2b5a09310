/*
 * On confirm, turns Wi-Fi off and sets the owning LoginManager's wifiPromptAllowed flag to true.
 */
package app.manager

import android.net.wifi.WifiManager
import app.ui.dialog.ConfirmCallback
import com.eltetra.duowanenvelope.manager.LoginManager

class WifiDisableCallback internal constructor(
    private val owner: LoginManager,
    private val wifiManager: WifiManager
) : ConfirmCallback {

    override fun onConfirm() {
        wifiManager.isWifiEnabled = false
        owner.wifiPromptAllowed = true
    }
}
