/*
 * Holds mutable state for the auth flow in static fields shared across the package; PhoneInfoTask,
 * for instance, reads phoneState and writes isQuerying, lastCheckTime and lastCheckUptime. The
 * static block stamps every time field when the class loads, so later elapsed-time arithmetic
 * starts from a real reading rather than zero.
 */
package sso.auth;

import android.os.SystemClock;

import app.auth.callback.DetailCallback;

public class SdkState {

    /**
     * isEnabled and isAutoRetry start true. The other booleans start false and phoneState starts
     * at 0, which PhoneInfoTask treats as the state that checks accOff and queries.
     */
    public static boolean isEnabled = true;
    public static boolean isReady;
    public static boolean isRunning;
    public static int phoneState;
    public static DetailCallback logListener;
    public static boolean isAutoRetry = true;
    public static boolean isChecking;
    public static boolean isQuerying;
    public static boolean isPaused;
    public static boolean isCancelled;
    /**
     * Each *Time field holds epoch milliseconds from currentTimeMillis, and each *Uptime field
     * holds milliseconds since boot from uptimeMillis, which excludes deep sleep, so take
     * differences only between fields of the same kind.
     */
    public static long initTime;
    public static long initUptime;
    public static long lastCheckTime;
    public static long lastCheckUptime;
    public static long startUptime;
    public static long createTime;
    public static long pauseUptime;
    public static long resumeUptime;
    public static long stopTime;
    public static long stopUptime;
    public static long loginTime;
    public static long loginUptime;
    public static long reportTime;
    public static long reportUptime;
    public static long lastErrorTime;
    public static long lastErrorUptime;

    static {
        initTime = System.currentTimeMillis();
        initUptime = SystemClock.uptimeMillis();
        lastCheckTime = System.currentTimeMillis();
        lastCheckUptime = SystemClock.uptimeMillis();
        startUptime = SystemClock.uptimeMillis();
        createTime = System.currentTimeMillis();
        pauseUptime = SystemClock.uptimeMillis();
        resumeUptime = SystemClock.uptimeMillis();
        stopTime = System.currentTimeMillis();
        stopUptime = SystemClock.uptimeMillis();
        loginTime = System.currentTimeMillis();
        loginUptime = SystemClock.uptimeMillis();
        reportTime = System.currentTimeMillis();
        reportUptime = SystemClock.uptimeMillis();
        lastErrorTime = System.currentTimeMillis();
        lastErrorUptime = SystemClock.uptimeMillis();
    }
}
