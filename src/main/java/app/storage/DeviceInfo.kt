/*
 * Collects device identifiers through static companion functions: IMEI per slot or default,
 * subscriber ID, Wi-Fi MAC address, Android ID and a local IPv4 address. Most lookups try the
 * platform API first, then fall back through reflection, helper utilities, sysfs files or shell
 * commands. They swallow failures so callers get an empty string or a fixed placeholder instead of
 * an exception. getMacAddress picks its path by SDK level and reuses readFileToString and
 * getMacAddressFromInterfaces, while getDeviceUniqueId compares getImei with the per-slot lookups.
 * Several one-line wrappers expose the same lookups under other names.
 */
package app.storage

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.eltetra.duowanenvelope.DuowanApp
import unnamed.CommonUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Enumeration

class DeviceInfo {

    companion object {


        /**
         * 获取卡的自身 imei
         *
         * @param simSlot 卡槽序号
         */
        public fun getImeiBySlot(context: Context, simSlot: Int): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // getImei(int) is looked up by reflection. A missing method, a denied permission,
                // a null result (the cast to String then fails) or any other exception all fall
                // through to the empty string below.
                val getImei = tm.javaClass.getMethod("getImei", Int::class.java)
                return getImei.invoke(tm, simSlot) as String
            } catch (e: Exception) {

            }

            return ""
        }




        @SuppressLint("HardwareIds")
        fun getSubscriberIdOrImsi(context: Context): String {
            var imsi: String? = ""
            // The context parameter is not read; every lookup in this method goes through the
            // application instance.
            val app = DuowanApp.instance

            // Without the phone-state permission reported by CommonUtils, the result is empty and
            // no telephony call is made.
            if (!CommonUtils.hasReadPhoneStatePermission(app)) return ""
            if (CommonUtils.hasReadPhoneStatePermission(app)) {
                try {
                    val tm = app.applicationContext
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    imsi = tm?.subscriberId
                } catch (e: Throwable) {
                    // Any throwable, such as a SecurityException, is logged and leaves the result
                    // null, so the blank check below decides whether the fallbacks run.
                    LogUtils.logError("util", e)
                    imsi = null
                }

            }

            // Fallbacks run only when the first lookup gave a blank value, and in order. Each
            // later source is tried only while the result is still null, so an empty but non-null
            // string stops the chain.
            if (CommonUtils.isAnyBlank(*arrayOf(imsi))) {
                if (CommonUtils.hasReadPhoneStatePermission(app)) {
                    try {
                        imsi = CommonUtils.getSimSubscriberId(app)
                        if (imsi == null) imsi = CommonUtils.getSimSerialNumber(app)
                        if (imsi == null) imsi = CommonUtils.getSubscriberIdViaPhoneFactory(app)
                    } catch (e: Throwable) {
                        LogUtils.logError("util", e)
                        imsi = null
                    }

                }
            }
            // Null from a failed lookup becomes empty here, which keeps the non-null assertion
            // below from throwing.
            if (TextUtils.isEmpty(imsi)) imsi = ""
            return imsi!!
        }

        /**
         * Chooses the source by SDK level: the Wi-Fi connection info below 23, the wlan0 or eth0
         * sysfs entries at 23, and from 24 AppUtils, then getMacAddressFromInterfaces, then
         * busybox ifconfig output. An empty result at the end becomes "00:00:00:00:00:00".
         */
        fun getMacAddress(context: Context): String {
            var macAddress = ""
            if (Build.VERSION.SDK_INT < 23) {
                val wifiManager = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                val info = wifiManager.connectionInfo
                // The connection info's address is used only when non-null; otherwise the empty
                // value leads to the zero placeholder at the end.
                if (info.macAddress != null) {
                    macAddress = info.macAddress
                }
            } else if (Build.VERSION.SDK_INT < 24 && Build.VERSION.SDK_INT >= 23) {

                try {
                    val pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
                    val ir = pp.inputStream
                    val irr = InputStreamReader(ir)
                    val input = LineNumberReader(irr)
                    try {
                        // Only the first line of the command output is read, and the process is
                        // destroyed even if reading throws.
                        macAddress = input.use { it.readLine() } ?: ""
                    } finally {
                        pp.destroy()
                    }
                    // The command output only decides which file is read next: when it is
                    // non-empty, the value kept comes from the second read of the wlan0 file
                    // below.
                    if (!TextUtils.isEmpty(macAddress)) {
                        macAddress = macAddress.trim()
                    }
                    if (TextUtils.isEmpty(macAddress)) {
                        // With no wlan0 text, eth0's file is upper-cased and cut to its first 17
                        // characters, the length of a colon-separated six-byte address. A missing
                        // file or shorter content throws, and the catch then yields
                        // "02:00:00:00:00:00".
                        val fstring = readFileToString("/sys/class/net/eth0/address")

                        macAddress = fstring.toUpperCase().substring(0, 17)
                    } else {
                        val file = File("/sys/class/net/wlan0/address")
                        val fr = FileReader(file)
                        val br = BufferedReader(fr)
                        macAddress = br.use { it.readLine() }
                    }
                } catch (e: Exception) {
                    macAddress = "02:00:00:00:00:00"
                }

            } else if (Build.VERSION.SDK_INT >= 24) {

                try {
                    val all = Collections.list<NetworkInterface>(NetworkInterface.getNetworkInterfaces())
                    for (nif in all) {
                        if (nif.name == null || !nif.name.equals("wlan0", ignoreCase = true)) continue

                        val macBytes = nif.hardwareAddress ?: break

                        val res1 = StringBuilder()
                        for (b in macBytes) {
                            res1.append(String.format("%02X:", b))
                        }

                        if (res1.length > 0) {
                            res1.deleteCharAt(res1.length - 1)
                        }
                        // 此结果未被使用，下面另行获取
                        val wlanMac: String = res1.toString()
                        break
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Takes the first non-empty of AppUtils.getMacAddress, getMacAddressFromInterfaces
                // and the busybox fallback. Whichever helper is chosen is called a second time to
                // read its value.
                if (!TextUtils.isEmpty(AppUtils.getMacAddress())) {
                    macAddress = AppUtils.getMacAddress()
                } else if (!TextUtils.isEmpty(DeviceInfo.getMacAddressFromInterfaces())) {
                    macAddress = DeviceInfo.getMacAddressFromInterfaces()
                } else {
                    var hwLine: String?
                    try {
                        val pp = Runtime.getRuntime().exec("busybox ifconfig")
                        val ir = pp.inputStream
                        val irr = InputStreamReader(ir)
                        val input = BufferedReader(irr)
                        try {
                            var line: String = input.readLine()
                            // Lines before the one holding "HWaddr" are appended to macAddress. If the
                            // output ends first, readLine returns null, the assignment throws, and the
                            // catch discards the text gathered so far.
                            while (!line.contains("HWaddr")) {
                                macAddress += line
                                line = input.readLine()
                            }
                            hwLine = line
                        } finally {
                            input.close()
                            pp.destroy()
                        }
                    } catch (e: Exception) {
                        // On any failure both values become empty, so the final check returns the
                        // "00:00:00:00:00:00" placeholder.
                        e.printStackTrace()
                        macAddress = ""
                        hwLine = macAddress
                    }

                    if (hwLine == null) {
                        macAddress = "网络异常"
                    } else {
                        if (hwLine.length > 0 && hwLine.contains("HWaddr")) {
                            val index = hwLine.indexOf("HWaddr")
                            // Keeps the text after "HWaddr" without surrounding spaces, e.g.
                            // "eth0 HWaddr 00:11:22:33:44:55 " gives "00:11:22:33:44:55".
                            hwLine = hwLine.substring(index + "HWaddr".length).trim()
                        }
                        // Text collected before the HWaddr line is replaced here by that line's
                        // address.
                        macAddress = hwLine
                    }
                }
            }
            if (!TextUtils.isEmpty(macAddress)) return macAddress!!
            return "00:00:00:00:00:00"
        }


        // The names other callers use for the lookups below.
        fun getFirstImei(context: Context): String = getImeiBySlot(context, 0)

        fun getSecondImei(context: Context): String = getImeiBySlot(context, 1)

        fun getImei1(context: Context): String = getImeiBySlot(context, 0)

        fun getImei2(context: Context): String = getImeiBySlot(context, 1)

        fun getImsi(context: Context): String = getSubscriberIdOrImsi(context)

        fun getMac(context: Context): String = getMacAddress(context)

        /**
         * Unlike getFirstImei, this goes through getImei with its permission check and
         * default-slot fallbacks.
         */
        fun getDeviceId(context: Context): String = getImei(context)

        /**
         * Any network type code other than 0 counts as available.
         */
        fun isNetworkAvailable(context: Context): Boolean = CommonUtils.getNetworkType(context) != 0

        fun hasPhonePermission(context: Context): Boolean = CommonUtils.hasReadPhoneStatePermission(context)

        /** The device as a short JSON object (brand, model, OS version, IMEI, Android id), e.g. for an ad's extra data. */
        fun describe(context: Context): String {
            return org.json.JSONObject()
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("osv", Build.VERSION.RELEASE)
                .put("imei", getImei(context))
                .put("android_id", getAndroidId(context))
                .toString()
        }

        @SuppressLint("HardwareIds")
        fun getImei(context: Context): String {
            var imei: String
            imei = ""
            // Without READ_PHONE_STATE the empty string is returned at once, before any telephony
            // call.
            if (!(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)))
                return imei

            try {
                val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // getImei() is used from API 26; older releases use getDeviceId().
                if (Build.VERSION.SDK_INT >= 26) {
                    imei = tm.getImei() ?: ""
                } else {
                    imei = tm.getDeviceId() ?: ""
                }
            } catch (e: Exception) {
                // After an exception, the plain getDeviceId() is tried again, then the hidden
                // getDefaultSim and getDeviceId(int) methods by reflection. A failure in that last
                // step is logged and leaves imei empty.
                if (CommonUtils.hasReadPhoneStatePermission(context)) {
                    var deviceId: String? = ""
                    try {
                        val tm = context.applicationContext
                            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                        deviceId = if (tm != null) tm.deviceId else ""
                    } catch (e: Throwable) {
                        LogUtils.logError("util", e)
                        deviceId = ""
                    }

                    if (!CommonUtils.isAnyBlank(*arrayOf(deviceId))) {
                        imei = deviceId!!
                        return imei
                    }

                    try {
                        val tm = context.applicationContext
                            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

                        val method = TelephonyManager::class.java!!.getDeclaredMethod("getDefaultSim")
                        val slotId = method.invoke(tm)

                        imei =
                            TelephonyManager::class.java!!.getDeclaredMethod("getDeviceId", java.lang.Integer.TYPE)
                                .invoke(tm, slotId)
                                .toString()
                    } catch (e1: Exception) {
                        LogUtils.logError("util", e1)
                    }

                }
            }

            if (imei.isEmpty()) {
                val simState = Build.VERSION.SDK_INT
            }
            return imei
        }

        /**
         * Returns the per-slot IMEI that differs from getImei's value, checking slot 1 first. With
         * getImei "A", slot 0 "A" and slot 1 "B" it gives "B"; with slot 0 "B" and slot 1 "A" it
         * gives "B". When getImei is empty, or both slots equal it, the result is the empty
         * string. A failed slot-1 lookup returns "", which differs from a non-empty IMEI, so it is
         * returned as is.
         */
        fun getDeviceUniqueId(context: Context): String {
            var uniqueID: String = ""
            val imei = DeviceInfo.getImei(context)
            if (TextUtils.isEmpty(imei)) {
                return uniqueID
            }
            //获取卡一的imei
            val imeiOne = DeviceInfo.getImeiBySlot(context, 0)
            //获取卡二的imei
            val imeiTwo = DeviceInfo.getImeiBySlot(context, 1)
            if (TextUtils.equals(imeiTwo, imei)) {
                if (TextUtils.equals(imeiOne, imei)) {
                    return uniqueID
                } else {
                    uniqueID = imeiOne
                }
            } else {
                uniqueID = imeiTwo
            }
            return uniqueID
        }

        fun isSimReady(context: Context): Boolean {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Only SIM_STATE_READY counts; every other state gives false.
            return tm.simState == TelephonyManager.SIM_STATE_READY
        }

        fun getAndroidId(context: Context): String {
            val applicationContext = context.applicationContext
            var androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            // A null or empty Settings value is normalized to the empty string.
            if (TextUtils.isEmpty(androidId)) {
                androidId = ""
            }
            return androidId
        }

        /**
         * Reads the whole file in 4096-character chunks until read returns -1.
         * FileNotFoundException and read errors pass to the caller, which getMacAddress catches.
         */
        fun readFileToString(fileName: String): String {
            val fr = FileReader(fileName)
            val buf = StringBuilder()
            val cbuf = CharArray(4096)
            var len = fr.read(cbuf)
            while (len >= 0) {
                buf.append(cbuf, 0, len)
                len = fr.read(cbuf)
            }
            val str = buf.toString()
            fr.close()
            return str
        }

        /**
         * Scans interfaces in enumeration order and returns the first non-empty hardware address
         * formatted by bytesToMacString. Interfaces without an address give an empty string and
         * are skipped. A SocketException from the enumeration returns the empty string.
         */
        fun getMacAddressFromInterfaces(): String {
            lateinit var hardWareAddress: String
            val allNetInterfaces: Enumeration<NetworkInterface>?
            try {
                allNetInterfaces = NetworkInterface.getNetworkInterfaces()
            } catch (e: SocketException) {
                e.printStackTrace()
                return ""
            }
            if (allNetInterfaces == null) {
                return ""
            }

            while (allNetInterfaces.hasMoreElements()) {
                val netInterface = allNetInterfaces.nextElement()
                try {
                    hardWareAddress = bytesToMacString(netInterface.hardwareAddress)
                    if (!TextUtils.isEmpty(hardWareAddress)) {
                        break
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            }
            return hardWareAddress
        }


        /**
         * 将字节数组转为mac地址字符串
         *
         * @param bytes Mac地址字节数组
         */
        fun bytesToMacString(bytes: ByteArray?): String {
            if (bytes == null || bytes!!.size <= 0) {
                return ""
            }
            val mac = StringBuilder()
            for (b in bytes!!) {
                // Each byte becomes two upper-case hex digits plus a colon, and the trailing colon
                // is removed below; for example bytes 0x0A and 0x1B give "0A:1B".
                mac.append(String.format("%02X:", b))
            }
            if (mac.length > 0) {
                mac.deleteCharAt(mac.length - 1)
            }
            return mac.toString()
        }


        //获取本机的ip
        // Null when the device has no non-loopback IPv4 address (offline) or the lookup fails.
        fun getLocalIpAddress(): InetAddress? {
            lateinit var ip: InetAddress
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf = en.nextElement() as NetworkInterface
                    val enumIpAddr = intf.getInetAddresses()
                    while (enumIpAddr.hasMoreElements()) {
                        ip = enumIpAddr.nextElement()
                        // A colon in the text form marks an IPv6 address, so the first
                        // non-loopback IPv4 address found is returned.
                        if (!ip.isLoopbackAddress && ip.hostAddress.indexOf(":") == -1) {
                            return ip
                        }
                    }
                }
            } catch (ex: SocketException) {
                ex.printStackTrace()
            }

            return null
        }


    }


}
