/*
 * Gathers identifiers of the running Android device: IMEI values, Android ID, IMSI, a digest of a
 * string, MAC address, OS code name, app version name and local IP address. Every function sits in
 * a companion object with no fields, so each call reads system services, network interfaces, files
 * or shell output afresh and no state is shared between calls. getMac picks a MAC strategy by SDK
 * level and, on 7.0 and above, tries a chain of lookups until one gives a non-empty string. Many
 * lookups catch errors and return an empty string, the placeholder 02:00:00:00:00:00 or null
 * instead of throwing, so callers must check the value rather than rely on exceptions.
 */
package com.eltetra.duowanenvelope.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import com.eltetra.duowanenvelope.DuowanApp

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.math.BigInteger
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.util.Collections
import java.util.Enumeration

import net.youmi.android.libs.utils.deviceinfo.SystemInfoUtil

/**
 * Has no instance members; callers use the companion functions directly, as in
 * MobileInfoUtil.getMac(context).
 */
class MobileInfoUtil {

    companion object {
        /**
         * Returns an empty string when READ_PHONE_STATE is not granted. Otherwise API 26 and above
         * use getImei() and older levels use getDeviceId(). A null from either becomes an empty
         * string.
         */
        fun getPhoneImei(context: Context): String {
            val telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ""
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.getImei() ?: "";
                } else {
                    telephonyManager.getDeviceId() ?: "";
                }
            }
        }

        /**
         * Looks for an IMEI that differs from the primary one from getPhoneImei. Slot 1 is checked
         * before slot 0. For example, with primary "A", slot 0 "A" and slot 1 "B", the result is
         * "B". If both slots equal the primary, the result is an empty string. A failed slot
         * lookup yields an empty string, which differs from a non-empty primary and so is returned
         * as is.
         */
        fun getPhoneImei2(context: Context): String {
            val imei1: String
            val imei2: String
            val deviceId = getPhoneImei(context)
            if (deviceId == "") {
                return ""
            }
            imei1 = getIMEI(context, 0)
            imei2 = getIMEI(context, 1)
            if (imei2 != deviceId) {
                return imei2
            }
            if (imei1 != deviceId) {
                return imei1
            }
            return ""
        }

        /**
         * Calls TelephonyManager.getImei(int) by reflection. Any exception becomes an empty
         * string, including a missing method, a denied permission, or a null result failing the
         * cast to String.
         */
        private fun getIMEI(ctx: Context, slotId: Int): String {
            try {
                val mTelephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val clazz = mTelephonyManager.javaClass
                val method = clazz.getMethod("getImei", Int::class.javaPrimitiveType)
                return method.invoke(mTelephonyManager, slotId) as String
            } catch (e: Exception) {
                return ""
            }
        }

        /**
         * A null or empty ANDROID_ID setting is normalised to an empty string.
         */
        fun getAndroidId(context: Context): String {
            val androidId = Settings.Secure.getString(
                    context.applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            return if (!TextUtils.isEmpty(androidId)) {
                androidId
            } else {
                ""
            }
        }

        /**
         * The context argument is not used; the lookup goes through the application-wide DuowanApp
         * context. A null or empty IMSI becomes an empty string.
         */
        fun getImsi(context: Context): String {
            val imsi = SystemInfoUtil.getImsi(DuowanApp.applicationContext)
            return if (TextUtils.isEmpty(imsi)) "" else imsi
        }

        //SHA加密
        fun getStringMd5(sourceString: String): String {
            try {
                // "SHA" is the SHA-1 algorithm, giving a 20-byte digest of the string's UTF-8
                // bytes.
                val instance = MessageDigest.getInstance("SHA")
                val result = instance.digest(sourceString.toByteArray())
                // Signum 1 makes the digest read as a positive number, so high bytes of 0x80 or
                // above do not produce a minus sign.
                val bigInteger = BigInteger(1, result)
                // %032x pads only to 32 digits. A full digest prints as 40 hex digits, and one
                // with leading zero bits prints shorter, never below 32.
                return String.format("%032x", bigInteger)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""

        }


        /**
         * Chooses a strategy by SDK level: below 23 uses WifiInfo, 23 reads the wlan0 address
         * file, and 24 (N) or above tries three lookups in turn.
         */
        fun getMac(context: Context): String {
            // 如果是6.0以下，直接通过wifimanager获取
            if (Build.VERSION.SDK_INT < 23) {
                Log.e("=====", "6.0以下")
                return getLocalMacAddressFromWifiInfo(context)
            }
            // 6.0以上7.0以下读取 wlan0 的地址文件
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= 23) {
                Log.e("=====", "6.0以上7.0以下")
                return getMacAddress(context)
            }
            //7.0以上 靠遍历网卡来获取对应的MAC地址
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e("=====", "7.0以上")
                getMacFromHardware()
                // Each step of this chain calls its lookup once to test it and again to return it,
                // so the source is read twice.
                if (!TextUtils.isEmpty(MobileInfoUtilJava.getMacAddress())) {
                    Log.e("=====", "7.0以上1")
                    return MobileInfoUtilJava.getMacAddress()!!
                } else if (!TextUtils.isEmpty(getMachineHardwareAddress())) {
                    Log.e("=====", "7.0以上2")
                    return getMachineHardwareAddress()
                } else {
                    Log.e("=====", "7.0以上3")
                    // Reached only when both earlier lookups give empty strings. The result may be
                    // an empty string, a line fragment, or the fixed text returned by
                    // getLocalMacAddressFromBusybox.
                    var MAC_ADRESS = getLocalMacAddressFromBusybox()
                    return MAC_ADRESS
                }
            }
            return "02:00:00:00:00:00"
        }

        /**
         *  获取 Android 系统版本名称
         *  示例：JELLY_BEAN_MR1
         */
        fun getSystemVersionCodeName(): String {
            // Maps API levels 17 to 28 to their code names. Any other level, older or newer, gives
            // "UNKNOW".
            when (Build.VERSION.SDK_INT) {
                17 -> return "JELLY_BEAN_MR1"
                18 -> return "JELLY_BEAN_MR2"
                19 -> return "KITKAT"
                20 -> return "KITKAT_WATCH"
                21 -> return "LOLLIPOP"
                22 -> return "LOLLIPOP_MR1"
                23 -> return "M"
                24 -> return "N"
                25 -> return "N_MR1"
                26 -> return "O"
                27 -> return "O_MR1"
                28 -> return "P"
                else -> return "UNKNOW"
            }
        }

        /**
         * 获取本地软件版本
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun getAppVersionName(): String {
            // Reads this app's own package info with flags 0. The annotation declares that
            // NameNotFoundException can propagate to the caller.
            val pm = DuowanApp.applicationContext.packageManager
            val pi = pm.getPackageInfo(DuowanApp.applicationContext.packageName, 0)
            return pi.versionName
        }


        /**
         * 6.0以下获取Mac地址的方式
         */
        fun getLocalMacAddressFromWifiInfo(context: Context): String {
            // Makes no permission check and catches nothing, so any failure propagates to the
            // caller.
            val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.connectionInfo
            return info.getMacAddress()
        }

        /**
         * 6.0-7.0版本获取MAC地址的方式
         */
        private fun getMacAddress(context: Context): String {
            // The context argument is not used. Any exception along the way, including a shell
            // failure or a short eth0 file, leads to the placeholder 02:00:00:00:00:00.
            var macSerial: String?
            // 获取6.0-7.0MAC地址
            try {
                var str: String? = ""
                macSerial = ""
                val pp = Runtime.getRuntime().exec("cat " + java.io.File.separator + "sys" + java.io.File.separator + "class" + java.io.File.separator + "net" + java.io.File.separator + "wlan0" + java.io.File.separator + "address")
                val ir = InputStreamReader(pp.inputStream)
                val input = LineNumberReader(ir)
                // Stops at the first line of the cat output, trimmed of surrounding whitespace and
                // control characters.
                while (str != null) {
                    str = input.readLine()
                    if (str != null) {
                        macSerial = str!!.trim({ it <= ' ' })//去空格
                        break
                    }
                }
                // 未读到 wlan0 的地址时改读 eth0 的地址
                if (TextUtils.isEmpty(macSerial)) {
                    // The first 17 characters fit one colon-separated address such as
                    // AA:BB:CC:DD:EE:FF. A file shorter than that makes substring throw, which the
                    // catch turns into the placeholder.
                    macSerial = loadFileAsString("/sys/class/net/eth0/address")
                            .toUpperCase().substring(0, 17)
                    return macSerial
                }
                // On this path the returned value comes from a direct, untrimmed read of the wlan0
                // file and replaces the shell result. A null first line makes !! throw, which
                // leads to the placeholder.
                macSerial = BufferedReader(FileReader(File("/sys/class/net/wlan0/address"))).readLine()!!
            } catch (ex: Exception) {
                macSerial = "02:00:00:00:00:00"
            }

            return macSerial!!
        }

        /**
         * 获取MAC地址。<br></br>
         * 但是不能保证一定能获取到值，获取失败时返回空字符串<br></br>
         * 另外，使用此方法还需要声明授权"
         * android.permission.ACCESS_WIFI_STATE"
         */
        fun getMacAddress0(context: Context): String {
            // Returns an empty string when ACCESS_WIFI_STATE is missing or when reading WifiInfo
            // throws; the exception is only logged.
            if (isAccessWifiStateAuthorized(context)) {
                val wifiMgr = context.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                try {
                    val wifiInfo = wifiMgr.connectionInfo
                    return wifiInfo.getMacAddress()
                } catch (e: Exception) {
                    Log.e("----->NetInfoManager", "getMacAddress0:" + e.toString())
                }

            }
            return ""
        }

        /**
         * 检查是否已经授予权限"android.permission.ACCESS_WIFI_STATE"
         */
        private fun isAccessWifiStateAuthorized(context: Context): Boolean {
            // checkCallingOrSelfPermission also counts a permission held by an IPC caller, not
            // only by this app.
            if (PackageManager.PERMISSION_GRANTED == context
                            .checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")) {
                Log.e("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled")
                return true
            } else {
                // 如果没有相关权限，可以到设置界面去动态添加权限
                return false
            }
        }

        @Throws(IOException::class)
        fun loadFileAsString(fileName: String): String {
            // The reader is closed only when reading completes; an IOException skips close and
            // propagates.
            val reader = java.io.FileReader(fileName)
            val fileData = loadReaderAsString(reader)
            reader.close()
            return fileData
        }

        @Throws(IOException::class)
        fun loadReaderAsString(reader: java.io.FileReader): String {
            val builder = StringBuilder()
            // Reads in 4096-char chunks until read returns -1 at end of file, so a file of any
            // size is read in full.
            val buffer = CharArray(4096)
            var readSize: Int = reader.read(buffer)
            while (readSize >= 0) {
                builder.append(buffer, 0, readSize)
                readSize = reader.read(buffer)
            }
            return builder.toString()
        }


        /**
         * 遍历 Android网络接口提供的 MAC Address，找到地址
         */
        fun getMacFromHardware(): String {
            // Only the interface named wlan0, in any case, is considered. Without one, or on any
            // exception, the placeholder is returned.
            try {
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (!nif.getName().equals("wlan0", ignoreCase = true)) continue

                    val macBytes = nif.getHardwareAddress()

                    if (macBytes == null)
                        // A wlan0 interface with no hardware address yields an empty string, not
                        // the placeholder.
                        return ""

                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // With a Byte argument, %02X prints the unsigned byte, so bytes 0x0A and
                        // 0xFF produce "0A:FF" once the trailing colon is removed.
                        res1.append(String.format("%02X:", b))
                    }

                    if (!res1.isEmpty()) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return "02:00:00:00:00:00"
        }


        /**
         * 以下方法用来支持Android 7.0系统获取Mac地址
         */
        fun getMachineHardwareAddress(): String {
            // Unlike getMacFromHardware, accepts any interface. The first one, in enumeration
            // order, with a non-empty hardware address wins.
            var interfaces: Enumeration<NetworkInterface>? = null
            lateinit var hardWareAddress: String
            var iF: NetworkInterface?
            try {
                // A SocketException here leaves interfaces null, and the function then returns an
                // empty string.
                interfaces = NetworkInterface.getNetworkInterfaces()
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            if (interfaces == null) {
                return ""
            }
            while (interfaces.hasMoreElements()) {
                iF = interfaces.nextElement()
                try {
                    hardWareAddress = bytesToString(iF!!.getHardwareAddress())
                    if (!TextUtils.isEmpty(hardWareAddress))
                        break
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            }
            return hardWareAddress
        }

        /**
         * Null or zero-length input gives an empty string. Otherwise each byte becomes two
         * uppercase hex digits joined by colons.
         */
        private fun bytesToString(bytes: ByteArray?): String {
            if (bytes == null || bytes.size == 0) {
                return ""
            }
            val buf = StringBuilder()
            for (b in bytes) {
                buf.append(String.format("%02X:", b))
            }
            if (buf.isNotEmpty()) {
                buf.deleteCharAt(buf.length - 1)
            }
            return buf.toString()
        }

        /**
         * 根据IP地址获取MAC地址
         */
        fun getMacAddress(): String {
            var strMacAddr: String = ""
            try {
                //获取IP地址
                val ip = MobileInfoUtil.getLocalInetAddress()
                val b = NetworkInterface.getByInetAddress(ip).getHardwareAddress()
                val sb = StringBuffer("")

                for (i in b.indices) {
                    if (i != 0) {
                        sb.append(':')
                    }
                    // Masking with 0xFF makes bytes unsigned: -1 becomes 255, which gives "ff".
                    // The padding below turns 5 into "05", and everything is uppercased at the
                    // end.
                    var str = Integer.toHexString(b[i].toInt() and 0xFF)
                    if (str.length == 1) {
                        str = "0$str"
                    }
                    sb.append(str)
                }
                strMacAddr = sb.toString().toUpperCase()//统一修改为大写
            } catch (e: Exception) {
            }

            return strMacAddr
        }

        fun getLocalMacAddressFromBusybox(): String {
            var result = ""
            val Keyword = "HWaddr"
            // A null from callCmd means no line contained HWaddr, and the fixed text shown is
            // returned. If the command itself fails, callCmd gives an empty string instead, which
            // passes through unchanged.
            result = callCmd("busybox ifconfig", Keyword) ?: return "网络异常"
            //如果返回的result == null，则说明网络不可取
            if (result.isNotEmpty() && result.contains(Keyword)) {
                // Keeps the text after HWaddr and drops the final character of the line. For
                // example, "x HWaddr AB " becomes " AB", with the leading space kept.
                result = result.substring(result.indexOf(Keyword) + Keyword.length, result.length - 1)
            }
            return result
        }


        /**
         * Returns the first output line that contains the filter, or null if none does. The lines
         * joined at the loop are overwritten by the assignment after it. If exec or reading
         * throws, the initial empty string is returned.
         */
        fun callCmd(cmd: String, filter: String): String? {
            var result: String? = ""
            var line: String?
            try {
                val proc = Runtime.getRuntime().exec(cmd)
                val `is` = proc.getInputStream()            //输入流
                val br = BufferedReader(InputStreamReader(`is`))
                line = br.readLine()
                while (line != null && !line.contains(filter))        //判断终止条件
                {
                    result += line
                    line = br.readLine()
                }
                result = line
                br.close()
                // The process is destroyed once a match or end of output is reached, even if it is
                // still running.
                proc.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        // 获取本地IP函数
        fun getLocalInetAddress(): InetAddress {
            var ip: InetAddress? = null
            try {
                //列举
                val en_netInterface = NetworkInterface.getNetworkInterfaces()
                while (en_netInterface.hasMoreElements()) {//是否还有元素
                    val ni = en_netInterface.nextElement()//得到下一个元素
                    val en_ip = ni.getInetAddresses()//得到一个ip地址的列举
                    while (en_ip.hasMoreElements()) {
                        val addr = en_ip.nextElement()
                        if (!addr.isLoopbackAddress && addr.getHostAddress().indexOf(":") == -1) {
                            ip = addr
                            break
                        }
                    }

                    if (ip != null) {
                        break
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            // With no match, InetAddress.getByName(null) gives the loopback address, so the result
            // is never null.
            return ip ?: InetAddress.getByName(null)
        }


        /**
         * Unlike getLocalInetAddress, accepts IPv6 too, so the result may be an IPv6 literal.
         * Returns null when no non-loopback address exists or on a SocketException.
         */
        fun getLocalIpAddress(): String? {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {//是否还有元素
                    val inetAddresses = networkInterfaces.nextElement().getInetAddresses()//得到下一个元素 得到一个ip地址的列举
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString()
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            return null
        }
    }

}
