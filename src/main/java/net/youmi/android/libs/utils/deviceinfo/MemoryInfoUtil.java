/*
 * Reports device memory figures from two sources: ActivityManager.MemoryInfo, fetched fresh on
 * every call through a shared private helper, and the text of /proc/meminfo. Total memory comes
 * from the API on Jelly Bean and later and from /proc on older releases. Available memory, the
 * low-memory threshold and the low-memory flag come only from the API. API values are in bytes,
 * while the /proc map keeps the file's kB figures.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

import net.youmi.android.libs.utils.log.DLog;

/**
 * 管理和获取设备内存信息的工具类
 */
public class MemoryInfoUtil {

	/**
	 * A new MemoryInfo is filled on each call, so every result reflects the moment of that call
	 * rather than a cached snapshot.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mem);
		return mem;
	}

	/**
	 * 通过读取/proc/meminfo文件的数据来获取设备的总内存<br/>
	 * 这个方法对android版本要求不高 <br/>
	 * 此方法返回的可能是一个估计值，因为出厂的内存的真实值可能因种种原因被使用。
	 * 
	 * @return 总内存大小 byte，失败时返回-1
	 */
	private static long getTotalMemoryBytesFromProc() {
		FileReader reader = null;
		try {
			reader = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(reader);
			String line = br.readLine();

			// meminfo文件第一行就是总内存数据，所以可以只读一行
			String[] split = line.split("\\s+");
			long resultSize = Long.parseLong(split[1]);

			// 最后，由于proc中显示的是KB，所以需要换算成byte单位
			return resultSize * 1024L;
		} catch (Throwable th) {
			DLog.e("util", th);
			return -1;
		} finally {
			// Closing the FileReader releases the file; the BufferedReader wraps it and holds no
			// other resource.
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}

	/**
	 * 获取设备的总内存<br/>
	 * 
	 * android版本大于等于JELLY_BEAN时使用系统api，否则读取/proc/meminfo
	 * 
	 * @param context
	 * @return 此设备的总内存大小，如失败，就返回-1
	 */
	@SuppressWarnings("finally")
	public static long getTotalMemoryBytes(Context context) {
		ActivityManager.MemoryInfo mem = getMemoryInfo(context);
		if (null != mem) {
			// MemoryInfo.totalMem exists only from Jelly Bean, hence the split between the API and
			// /proc.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				long totalMem = -1;
				long totalProc = -1;
				try {
					totalMem = mem.totalMem;
					// The /proc value is read only for the log line in finally; on this branch the
					// returned value is the API's.
					totalProc = getTotalMemoryBytesFromProc();
					return mem.totalMem;
				} finally {
					// 打印api与proc两种方式获取的总内存
					DLog.i("util", "总内存\n  api:%d\n  proc:%d", totalMem, totalProc);
				}
			} else {
				// Older releases lack totalMem, so the /proc figure, converted to bytes or -1 on
				// failure, is returned directly.
				return getTotalMemoryBytesFromProc();
			}
		} else {
			return -1;
		}
	}

	/**
	 * 获取设备的可用内存大小<br/>
	 * 
	 * @param context
	 * @return 当前可用内存单位为bytes，如失败，返回-1
	 */
	public static long getAvailMemoryBytes(Context context) {
		ActivityManager.MemoryInfo mem = getMemoryInfo(context);
		if (null != mem) {
			return mem.availMem;
		} else {
			return -1;
		}
	}

	/**
	 * 返回当android系统内存少到什么情况下进行kill一些后台进程，本后台进程是其中之一 <br/>
	 * 
	 * @param context
	 * @return 系统处于low memory时的内存阀值，如失败，返回-1
	 */
	public static long getThresholdMemoryBytes(Context context) {
		ActivityManager.MemoryInfo mem = getMemoryInfo(context);
		if (null != mem) {
			return mem.threshold;
		} else {
			return -1;
		}
	}

	/**
	 * 判断设备是否目前处于low memory（系统内可用内存少于阀值时设备处于low memory） <br/>
	 * 和使用{@link #getThresholdMemoryBytes(Context)} 和 {@link #getAvailMemoryBytes(Context)}
	 * 之间的条件来判断是效果相同的。
	 * 
	 * @param context
	 * @return true：设备进入了low memory状态<br/>
	 *         false：设备没有进入low memory状态
	 */
	public static boolean isInLowMemoryStats(Context context) {
		ActivityManager.MemoryInfo mem = getMemoryInfo(context);

		if (null != mem) {
			// lowMemory is the system's own flag as filled in for this call, not a comparison made
			// here.
			return mem.lowMemory;
		} else {
			return false;
		}
	}

	/**
	 * 获取proc文件里面的内存信息列表<br/>
	 * meminfo中的单位为K，返回的数值未经换算，单位仍为K<br/>
	 * 
	 * @return 返回meminfo中的列表，如果失败，返回null
	 */
	public static HashMap<String, Long> getProcMemoryInfoList() {
		FileReader reader = null;
		try {
			reader = new FileReader("/proc/meminfo");
			final BufferedReader br = new BufferedReader(reader);
			final HashMap<String, Long> infoList = new HashMap<String, Long>();

			String line = null;
			while ((line = br.readLine()) != null) {
				String[] splitList = line.split("\\s+");
				// A line like "MemFree:  512000 kB" becomes key "MemFree", with its last character
				// (the colon) dropped, and value 512000 in kB; a line without a number makes the
				// whole call return null.
				infoList.put(splitList[0].substring(0, splitList[0].length() - 1), Long.parseLong(splitList[1]));
			}
			return infoList;
		} catch (Throwable th) {
			DLog.e("util", th);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}
}
