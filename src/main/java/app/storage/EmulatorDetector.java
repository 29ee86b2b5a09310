package app.storage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * Signs that the app runs in an emulator rather than on a phone: the build values emulator images
 * carry, the QEMU pipes, drivers and files they ship, and an x86 CPU. ReqDeviceBean reports each
 * sign to the server.
 */
public class EmulatorDetector {
    /** QEMU communication pipes. */
    public static final String[] pipePaths = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    /** Driver names listed in /proc/tty/drivers under QEMU. */
    public static final String[] qemuDrivers = {"goldfish"};
    /** Files only emulator images have. */
    public static final String[] emulatorFiles = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    /** True when the build values are those of an emulator image or one of its files exists. */
    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)) {
            return true;
        }
        for (String path : emulatorFiles) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** A system property (android.os.SystemProperties), or null when it cannot be read. */
    public static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** True when /proc/cpuinfo names an Intel or AMD CPU, which phones do not have but PC emulators do. */
    public static boolean isCpuEmulator() {
        File cpuInfo = new File("/proc/cpuinfo");
        if (!cpuInfo.canRead()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(cpuInfo))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (!TextUtils.isEmpty(lower) && (lower.contains("intel") || lower.contains("amd"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
