package app.core.common.util

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Checks of the running environment for the splash screen's device report: files that only
 * emulators have, system properties and build values that emulators leave.
 */
object EnvironmentCheck {
    private val emulatorPaths = arrayOf(
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    )

    /** True when one of the files only emulators have exists. */
    @JvmStatic
    fun isEmulatorPath(context: Context): Boolean {
        return emulatorPaths.any { File(it).exists() }
    }

    /** The value of a system property, or null when it is unset or cannot be read. */
    @JvmStatic
    fun getSystemProperty(name: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val value = clazz.getMethod("get", String::class.java).invoke(null, name) as String?
            if (value.isNullOrEmpty()) null else value
        } catch (e: Exception) {
            null
        }
    }

    /** True when the build values or the qemu property name an emulator. */
    @JvmStatic
    fun hasEmulatorTraits(): Boolean {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "ranchu"
                || "1" == getSystemProperty("ro.kernel.qemu")
    }
}
