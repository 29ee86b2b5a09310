/*
 * Collects device, network, battery and build facts for an Android app through static helpers that
 * callers can use in any order. Many lookups catch failures, log them through DLog and return a
 * neutral value such as an empty string, 0, false, -1 or null instead of throwing. The Android ID
 * and MAC are kept in static fields once a non-empty value is found, and an empty result makes the
 * next call query the system again. Lookups that need READ_PHONE_STATE or ACCESS_WIFI_STATE check
 * PermissionUtil first and return empty when it is missing.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.youmi.android.libs.utils.IoUtil;
import net.youmi.android.libs.utils.PermissionUtil;
import net.youmi.android.libs.utils.StringUtil;
import net.youmi.android.libs.utils.log.DLog;

/**
 * 系统信息util
 */
@SuppressLint({"HardwareIds"})
public class SystemInfoUtil {

	/**
	 * 缓存androidid
	 */
	private static String mAndroidId;
	/**
	 * 缓存Mac地址
	 */
	private static String mMac;

	/**
	 * 获取当前Android 设备的语言和国家信息<br> 如：zh-CN
	 */

	public static String getLocaleLanguageCountry() {
		// The default locale's language and country are joined with a dash, so "zh" and "CN" give
		// "zh-CN"; a locale with no country gives a trailing dash such as "en-".
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
	}


	/**
	 * <p>
	 * 获取AndroidId
	 * </p>
	 *
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {

		try {

			// The system is queried only while the cache is empty, and a null or empty ID leaves
			// it empty so the next call retries.
			if (StringUtil.isNullOrEmpty(mAndroidId)) {

				String id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

				if (!StringUtil.isNullOrEmpty(id)) {
					// The value is normalised before caching, so " ABC123 " is stored as "abc123".
					mAndroidId = id.trim().toLowerCase();
				}

			}

			if (!StringUtil.isNullOrEmpty(mAndroidId)) {
				return mAndroidId;
			}

		} catch (Throwable e) {
			DLog.e("util", e);
		}

		// Reached when the lookup threw or no ID was available.
		return "";
	}



	/**
	 * 获取imei,需要READ_PHONE_STATE权限
	 *
	 * @param context
	 *            上下文
	 * @return String
	 */
	public static String getImei(Context context) {
		// Without READ_PHONE_STATE, telephony is never touched and the result is an empty string.
		if (!PermissionUtil.isWith_READ_PHONE_STATE_Permission(context)) {
			return "";
		}

		// The public API goes first, and the reflective path runs only when it gives null or
		// empty.
		String imei = getImeiFromSystemApi(context);
		if (StringUtil.isNullOrEmpty(imei)) {
			imei = getImeiByReflect(context);
		}

		return imei;
	}

	/**
	 * 获取Imei
	 *
	 * @param context
	 * @return
	 */
	private static String getImeiFromSystemApi(Context context) {

		String imei = "";

		try {
			TelephonyManager manager = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);

			if (manager != null) {
				// getDeviceId may return null, which the caller treats like empty and answers by
				// trying reflection.
				imei = manager.getDeviceId();
			}

		} catch (Throwable e) {

			DLog.e("util", e);
		}

		return imei;
	}

	/**
	 * 通过反射获取IMEI
	 *
	 * @param context
	 * @return
	 */
	private static String getImeiByReflect(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// API 21 and later go through the hidden per-slot lookup, and older versions go
			// through the subscriber-info object.
			if (currentapiVersion >= 21) {

				Class clazz = null;
				Method method = null;

				clazz = Class.forName("android.telephony.TelephonyManager");
				// The hidden getDefaultSim gives a slot index, which is then passed to the hidden
				// getDeviceId(int); a missing method throws and ends in the catch with "".
				method = clazz.getDeclaredMethod("getDefaultSim");

				int soltId = (int) method.invoke(telephonyManager);

				method = clazz.getDeclaredMethod("getDeviceId", int.class);

				// A null invocation result makes toString throw, which also lands in the catch and
				// yields "".
				String imei = method.invoke(telephonyManager, soltId).toString();

				return imei;
			} else {
				Class<?> clazz = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
				// getSubscriberInfo is not public, so it is made accessible before it returns the
				// IPhoneSubInfo object whose getDeviceId is then invoked.
				Method method = TelephonyManager.class.getDeclaredMethod("getSubscriberInfo");
				method.setAccessible(true);
				Object phoneSubInfo = method.invoke(telephonyManager);
				method = clazz.getDeclaredMethod("getDeviceId");
				String imei = method.invoke(phoneSubInfo).toString();
				return imei;
			}


		} catch (Exception e) {
			DLog.e("util", e);
			return "";
		}
	}

	/**
	 * 获取SubscriberId
	 *
	 * @param mContext
	 *            上下文
	 * @return String
	 */
	public static String getImsi(Context mContext) {
		return SimCardInfoUtil.getImsi(mContext);
	}

    /**
     * <p>
     * 获取Mac地址
     * </p>
     *
     * @param context
     * @return
     */
    public static String getMac(Context context) {

        if (StringUtil.isNullOrEmpty(mMac)) {

            // API 23 and later read the interface file, and older versions ask WifiManager.
            if (Build.VERSION.SDK_INT >= 23) {
                // Whatever comes back is stored, including "", so an empty result is retried on
                // the next call.
                mMac = getMacFromFile();
            } else {
                mMac = getMacFromSystemApi(context);
            }

        }

        return mMac;
    }


    /**
     * 通过Android 系统API 获取mac地址
     * @param context
     * @return
     */
    private static String getMacFromSystemApi(Context context){

        try {
            if (PermissionUtil.isWith_ACCESS_WIFI_STATE_Permission(context)) {

                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = wifi.getConnectionInfo();

                // A null WifiManager or WifiInfo throws here and is caught, so the method returns
                // "".
                return info.getMacAddress();

            } else {
                DLog.d("util",
                        "获取getMacAddress失败，需要配置权限 <uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\"/>");
            }
        } catch (Throwable e) {
            DLog.e("util", e);
        }

        return "";
    }

    /**
     * 从文件中获取mac地址
     *
     * 从cat /sys/class/net/wlan0/address 命令获取mac地址
     *
     *
     * @return
     */
    private static String getMacFromFile(){

        InputStreamReader inputStreamReader = null;
        LineNumberReader reader = null;
        Process process = null;

        try {

            // This repeats the caller's version check, so a direct call on an older API also
            // yields "".
            if (Build.VERSION.SDK_INT < 23) {
                return "";
            }


            Runtime runtime = Runtime.getRuntime();
            // Runs cat as a child process and reads only its first output line.
            process = runtime.exec("cat /sys/class/net/wlan0/address");
            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new LineNumberReader(inputStreamReader);

            String mac = reader.readLine();

            // No output (null) or an empty line both map to "".
            if (StringUtil.isNullOrEmpty(mac)) {
                return "";
            }

            return mac;

        } catch (Throwable e) {
            DLog.e("util", e);
        } finally {
            // The finally block runs on every path, early returns included, closing both readers
            // and ending the child process.
            IoUtil.close(reader, inputStreamReader);
            if (process != null) {
                process.destroy();
            }
        }

        return "";
    }

	/**
	 * <p>
	 * 获取路由器的Bssid地址
	 * </p>
	 * @param context
	 * @return
	 */
	public static String getBssid(Context context) {
		try {
			if (PermissionUtil.isWith_ACCESS_WIFI_STATE_Permission(context)) {
				WifiManager wifi = (WifiManager) context
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);

				WifiInfo info = wifi.getConnectionInfo();

				String bssid = info.getBSSID();

				// A null or empty BSSID falls through to "".
				if (!StringUtil.isNullOrEmpty(bssid)) {
					return bssid;
				}

			} else {
				DLog.d("util",
						"获取Bssid失败，需要配置权限 <uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\"/>");
			}
		} catch (Throwable e) {
			DLog.e("util", e);
		}

		return "";
	}

	/**
	 * <p>
	 * 获取路由器的Ssid地址
	 * </p>
	 *
	 * @param context
	 * @return
	 */
	public static String getSsid(Context context) {
		try {
			if (PermissionUtil.isWith_ACCESS_WIFI_STATE_Permission(context)) {

				WifiManager wifi = (WifiManager) context
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);

				WifiInfo info = wifi.getConnectionInfo();

				// The SSID is returned as WifiInfo gives it, so any double quotes around the
				// network name are kept.
				String ssid = info.getSSID();

				if (!StringUtil.isNullOrEmpty(ssid)) {
					return ssid;
				}

			} else {
				DLog.d("util",
						"获取Ssid失败，需要配置权限 <uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\"/>");
			}
		} catch (Throwable e) {
			DLog.e("util", e);
		}

		return "";
	}

	/**
	 * 获得设备厂商,不需要权限
	 *
	 * @return String
	 */
	public static String getDeviceManufacturerInfo() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取设备的品牌
	 *
	 * @return String
	 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * 获得操作系统名称
	 *
	 * @return String
	 */
	public static String getDeviceOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得操作系统版本
	 *
	 * @return int
	 */
	public static int getDeviceOSVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机的型号或者ID，不需要权限
	 *
	 * @return String
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 序列号
	 *
	 * @return
	 */
	public static String getDeviceSerialNumber() {
		return Build.SERIAL;
	}

	/**
	 * 获取手机运营商,需要READ_PHONE_STATE权限
	 *
	 * @param mContext
	 *            上下文
	 * @return String
	 */
	public static String getOperatorName(Context mContext) {

		// Without READ_PHONE_STATE the method skips telephony entirely and returns "".
		if (PermissionUtil.isWith_READ_PHONE_STATE_Permission(mContext)) {

			try {
				TelephonyManager telManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telManager != null) {
					return telManager.getNetworkOperatorName();
				}

			} catch (Throwable e) {
				DLog.e("util", e);
			}

		}

		return "";
	}

	/**
	 * 手机通信类型,不需要权限
	 *
	 * @param mContext
	 *            上下文
	 * @return 值 PhoneType，参见getPhoneType的返回值
	 */
	public static int getPhoneType(Context mContext) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (telephonyManager != null) {
				return telephonyManager.getPhoneType();
			}
		} catch (Throwable e) {
			DLog.e("util", e);
		}

		// 0 equals TelephonyManager.PHONE_TYPE_NONE, so a failed lookup looks the same as a device
		// without a phone radio.
		return 0;
	}

	



	/**
	 * 获取手机的网络类型,不需要权限
	 *
	 * @param mContext
	 *            上下文
	 *
	 * @return int，值 NetworkType，参见getNetworkType的返回值
	 */

	public static int getNetworkType(Context mContext) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (telephonyManager != null) {
				return telephonyManager.getNetworkType();
			}

		} catch (Throwable e) {
			DLog.e("util", e);
		}

		// 0 equals TelephonyManager.NETWORK_TYPE_UNKNOWN, so a failure reads as an unknown network
		// type.
		return 0;
	}

	/**
	 * 设备上flash的版本,不需要权限
	 *
	 * @return String
	 */
	public static String getFlashVersion() {

		try {

			int verSdk = android.os.Build.VERSION.SDK_INT;

			// SDK 15 以上不返回版本
			if (verSdk > 15) {
				return "";
			}

			// The result is a fixed string chosen by API level: 14 or 15 give the first, and
			// anything below 14 (for example 10) gives the second.
			if (verSdk >= 14 && verSdk <= 15) {
				return "11.1.115.81";
			} else {
				return "11.1.111.73";
			}

		} catch (Throwable e) {
			DLog.e("util", "无法获取falsh 版本");
		}

		return "";
	}

	/**
	 * 获取设备类型
	 *
	 * @param t
	 * @return 3 电视, 5 其他大屏设备, 4 手机
	 */
	@SuppressWarnings("deprecation")
	public static int getDeviceType(Context t) {
		try {
			// The mask keeps only the screen-size bits, and LARGE or XLARGE pass the check below,
			// while a normal phone screen (NORMAL) goes straight to 4.
			int screenSize = t.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;

			if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				UiModeManager uiModeManager = (UiModeManager) t
						.getSystemService(Context.UI_MODE_SERVICE);
				// Among large screens, only television UI mode gives 3; other large screens such
				// as tablets give 5.
				if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

					return 3;

				} else {

					return 5;
				}
			} else {
				return 4;

			}
		} catch (Throwable e) {
			DLog.e("util", "没有获取到设备类型");
			// Any failure, such as a null UiModeManager, is reported as a phone (4).
			return 4;
		}

	}

	/**
	 * 获取设备的utc时间
	 *
	 * @return
	 */
	public static String getUTCTimeZone() {

		try {
			// The "Z" pattern formats the device's default zone offset, for example "+0800".
			SimpleDateFormat sdf = new SimpleDateFormat("Z");
			String strDate = sdf.format(new Date());

			return strDate;

		} catch (Exception e) {
			DLog.e("util", "没有获取到设备utc时间");
		}
		return "";
	}

	/**
	 * 判断开发者开关是否打开
	 *
	 * @param context
	 * @return
	 */
	public static boolean isDeveloperDebugModelOpened(Context context) {
		try {
			// Before API 17 the ADB flag lives in Settings.Secure, and from 17 on in
			// Settings.Global; a missing value defaults to 0, and any positive value counts as on.
			if (Build.VERSION.SDK_INT < 17) {
				return Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.ADB_ENABLED, 0) > 0;
			} else {
				return Settings.Global.getInt(context.getContentResolver(),
						Settings.Global.ADB_ENABLED, 0) > 0;
			}
		} catch (Throwable e) {

			DLog.e("util", e);
		}

		return false;
	}

	/**
	 * 是否root了
	 *
	 * @return
	 */
	public static boolean isRoot() {

		try {
			// Only the two fixed su paths are checked, and existence alone decides the result.
			File f = new File("/system/bin/su");

			if (f.exists()) {
				return true;
			}

			f = new File("/system/xbin/su");

			if (f.exists()) {
				return true;
			}

		} catch (Throwable e) {

			DLog.e("util", e);
		}

		return false;
	}


	// A plain holder filled by getBatteryMsg; inChargeType stays 0 unless the device is charging.
	public static class BatteryInfo {

		/**
		 * 当前电量百分比
		 */
		public int currentBatteryPercent;
		/**
		 * 是否在充电
		 */
		public boolean isInCharge;
		/**
		 * 充电类型 0 --当前没有充电 BatteryManager.BATTERY_PLUGGED_AC --充电器充电 2 -- usb充电
		 * BatteryManager.BATTERY_PLUGGED_WIRELESS -- 无线充电
		 *
		 */
		public int inChargeType;

		@Override
		public String toString() {

			StringBuilder result = new StringBuilder();

			result.append("BatteryInfo [\n");

			result.append("  currentBatteryPercent=").append(currentBatteryPercent);

			result.append(" \n");
			result.append("  isInCharge=").append(isInCharge);

			result.append(" \n");
			result.append("  inChargeType=").append(inChargeType);

			// Codes follow BatteryManager's plug constants (AC 1, USB 2, wireless 4); -1 from a
			// missing extra falls to the default label.
			switch (inChargeType) {
			case 0:
				result.append(" --> 当前没有充电");
				break;
			case 1:
				result.append(" --> 充电器充电");
				break;
			case 2:
				result.append(" --> usb充电");
				break;
			case 4:
				result.append(" --> 充电");
				break;

			default:
				result.append(" --> 未知充电方式");
				break;
			}

			result.append("\n");
			result.append("]");

			return result.toString();
		}

	}

	/**
	 * 获取电池信息
	 *
	 * @param context
	 * @return
	 */
	public static BatteryInfo getBatteryMsg(Context context) {

		try {
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);

			// Registering a null receiver for the sticky battery broadcast returns its last intent
			// without keeping any receiver, and a null intent means no battery data is available.
			Intent intent = context.registerReceiver(null, intentFilter);

			if (intent == null) {
				return null;
			}

			BatteryInfo info = new BatteryInfo();

			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

			// Integer math truncates, so level 45 of scale 50 gives 90 and level 1 of scale 3
			// gives 33; a scale of 0 throws, and the catch returns null.
			info.currentBatteryPercent = level * 100 / total;

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

			// A full battery counts as charging, along with an actively charging one.
			info.isInCharge = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			if (info.isInCharge) {
				// The plug type is read only while charging, and a missing extra gives -1.
				info.inChargeType = intent.getIntExtra(
						BatteryManager.EXTRA_PLUGGED, -1);
			}

			return info;

		} catch (Throwable e) {

			DLog.e("util", e);
		}

		return null;

	}

	// Builds the internal PowerProfile through reflection and asks it for the average power of
	// "battery.capacity". The result is returned in whatever unit the device profile uses, and -1
	// signals that any step of the reflective lookup failed.
	public static double getBatteryCapacity(Context context) {

		try {
			Object mPowerProfile_ = null;

			final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

			mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
					.getConstructor(Context.class).newInstance(context);

			double batteryCapacity = (Double) Class
					.forName(POWER_PROFILE_CLASS)
					.getMethod("getAveragePower", java.lang.String.class)
					.invoke(mPowerProfile_, "battery.capacity");

			return batteryCapacity;
		} catch (Throwable e) {

			DLog.e("util", e);
		}

		return -1;

	}

	/**
	 * @return ro.build.description 或者 ro.build.fingerprint 中选一个，优先选前者, 如果由于异常
	 *         或者系统没有这两个属性，那么可能会为空
	 */
	public static String getSystemDescription() {
		try {
			// ro.build.description wins when it is non-empty, and ro.build.fingerprint is read
			// only as the fallback.
			String prop = getSystemProp("ro.build.description", "");

			if (!StringUtil.isNullOrEmpty(prop)) {
				return prop;
			}

			return getSystemProp("ro.build.fingerprint", "");

		} catch (Throwable e) {
			DLog.e("util", e);
		}

		return null;

	}

	public static String getSystemProp(String key, String defaultValue) {

		try {
			Class<?> clazz = Class.forName("android.os.Build");
			// The non-public Build.getString(String) is looked up and made accessible so it can be
			// invoked with the property key.
			Method m = clazz.getDeclaredMethod("getString",
					String.class);
			m.setAccessible(true);

			Object object = m.invoke(clazz, key);

			// A null result, like any failure caught below, gives defaultValue; failures are
			// logged only as warnings.
			if (object != null) {
				return object.toString();
			}

		} catch (Throwable e) {
			DLog.w("util", e);
		}

		return defaultValue;
	}

	/**
	 * 获取系统的boot时间 --- 距离某个时间点的时间差
	 *
	 * @return
	 */
	public static long getSystemBootTime() {
		// Wall-clock now minus milliseconds since boot gives the boot instant, in seconds since
		// the epoch. For example, now = 1,700,000,000,000 ms and elapsed = 3,600,000 ms give
		// 1,699,996,400. The value shifts if the wall clock is changed.
		return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
	}

	/**
	 * 获取平均屏幕的空闲时间
	 *
	 * @return
	 */
	@Deprecated
	public static float getScreenFreeTime() {
		// Always 0, whatever the device state.
		return 0;
	}

	/**
	 * 解锁屏幕的总次数
	 *
	 * @return
	 */
	@Deprecated
	public static int getScreenUnLockTimes() {
		// Always 0, whatever the device state.
		return 0;
	}

}
