/*
 * Supplies identifiers for the process: an app id, the OAID held by DuowanApp, and a device id
 * fixed once when the singleton is built. From Android Q on, that id is derived locally by
 * computeDeviceId; on earlier versions it comes from DeviceInfo.
 */
package app.manager

import android.annotation.SuppressLint
import android.os.Build
import com.eltetra.duowanenvelope.DuowanApp
import app.storage.DeviceInfo
import java.util.UUID

class DeviceIdProvider private constructor() {
    companion object {
        private val instanceLazy =
            lazy { DeviceIdProvider() }

        @get:JvmName("instanceValue")
        val instance: DeviceIdProvider
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): DeviceIdProvider = instance
    }

    val appId = "YOUR_WECHAT_APP_ID"

    /** The device's OAID, read once at start by the app. */
    val oaid: String
        get() = DuowanApp.oaid

    var deviceId = ""
        private set

    init {
        deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            computeDeviceId()
        } else {
            DeviceInfo.getDeviceId(DuowanApp.getAppContext())
        }
    }

    @SuppressLint("MissingPermission")
    fun computeDeviceId(): String {
        val m_szDevIDShort =
            "35" +
                (Build.BOARD.length % 10)
        var deviceId: String
        try {
            val serial: String
            serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                Build.SERIAL
            }
            //使用serial号
            deviceId = UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (exception: Exception) {
            //serial需要一个初始化
            val serial = "serial"
            deviceId = UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        }


        return deviceId
    }
}
