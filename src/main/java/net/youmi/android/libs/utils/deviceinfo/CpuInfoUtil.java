/*
 * Reads CPU facts from Linux proc and sysfs files and from Build: core count, per-core
 * frequencies, the hardware model and the supported ABIs. Each public method opens its own source
 * and logs failures, returning -1 or null instead of throwing. The three frequency getters share
 * one reader that formats a per-core cpufreq path and returns that file's first line as raw text,
 * with no parsing or unit conversion.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Locale;

import net.youmi.android.libs.utils.IoUtil;
import net.youmi.android.libs.utils.ProcessUtil;
import net.youmi.android.libs.utils.log.DLog;

/**
 * <pre>
 * 用来获取cpu的数据，数据源多来自于/proc/cpuinfo文件
 * 
 * /sys/devices/system/cpu/文件是CPU节点信息文件夹
 * /sys/devices/system/cpu/kernel_max文件实际保存的n是CPU核数减去1，如：1核时，n=0；2核时，n=1；以此类推
 * /proc/cpuinfo文件里面印入CPU硬件信息，如Hardware、Processor等，如果在模拟器上运行则不会显示硬件信息
 * intel、amd手机上pocessor、Hardware都是等于Intel(R) atom，没有其它更详细答信息
 * /sys/devices/system/cpu/cpu0/cpufreq，/sys/devices/system/cpu/cpu1/cpufreq是两个CPU核心的频率节点信息文件夹
 * </pre>
 */
public class CpuInfoUtil {

	/**
	 * 获得cpu的核心数，如果获取失败，就返回-1
	 */
	public static int getCpuCoreNumber() {
		int r_int = -1;
		try {
			// The core count comes from running cat on kernel_max; its output is parsed and 1 is
			// added, so "3" becomes 4, and any parse failure is caught, leaving -1.
			String cpufreq_out = ProcessUtil.execute("/system/bin/cat", "/sys/devices/system/cpu/kernel_max");
			if (cpufreq_out != null) {
				r_int = Integer.parseInt(cpufreq_out) + 1;
			}
		} catch (Throwable th) {
			DLog.e("util", th);
		}
		return r_int;
	}

	/**
	 * 获得cpu的频率
	 * 
	 * @param cpu_name
	 *            频率文件的路径
	 * @return 文件的第一行，读取失败时返回null
	 */
	private static String getCpuFreq(String cpu_name) {

		BufferedReader reader = null;

		FileReader fileReader = null;

		try {
			fileReader = new FileReader(cpu_name);
			reader = new BufferedReader(fileReader);
			// Only the first line is read and returned unparsed, since each cpufreq file holds a
			// single value.
			String r_str = reader.readLine();
			return r_str;
		} catch (FileNotFoundException e) {
			// 文件不存在时直接返回null
		} catch (Throwable th) {
			DLog.w("util", th);
		} finally {
			IoUtil.close(reader, fileReader);
		}
		return null;
	}

	/**
	 * 获得cpu的频率<br/>
	 * <br/>
	 * intel、amd手机部分机型无法获取(实测X86架构手机上部分机型可以读取成功，而部分失败)，会返回为null<br/>
	 */
	public static String getMaxCpuFreq(int core_id) {
		// Locale.US keeps %d producing ASCII digits whatever the device language, so the path
		// stays valid.
		return getCpuFreq(String.format(Locale.US, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", core_id));
	}

	/**
	 * 获得cpu的最小频率<br/>
	 * <br/>
	 * intel、amd手机部分机型无法获取(实测X86架构手机上部分机型可以读取成功，而部分失败)，会返回为null<br/>
	 */
	public static String getMinCpuFreq(int core_id) {
		return getCpuFreq(String.format(Locale.US, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq", core_id));
	}

	/**
	 * 获得cpu当前的频率<br/>
	 * <br/>
	 * intel、amd手机部分机型无法获取(实测X86架构手机上部分机型可以读取成功，而部分失败)，会返回为null<br/>
	 */
	public static String getCurCpuFreq(int core_id) {
		return getCpuFreq(String.format(Locale.US, "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq", core_id));
	}

	/**
	 * 获得cpu的型号
	 * 
	 * @return /proc/cpuinfo中Hardware一项的值，获取不到时返回null
	 */
	public static String getCpuModel() {

		BufferedReader reader = null;

		FileReader fileReader = null;
		String r_str = null;
		try {
			String filename = "/proc/cpuinfo";
			fileReader = new FileReader(filename);
			reader = new BufferedReader(fileReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Splits at the first colon followed by whitespace into at most two parts, so
				// "Hardware\t: X" gives key "Hardware\t" and value "X"; startsWith still matches
				// the key despite the trailing tab.
				String[] array = line.split(":\\s+", 2);
				if (array.length == 2) {
					if (array[0].startsWith("Hardware")) {
						r_str = array[1];
						// The first Hardware line wins; if the file has no such line, r_str stays
						// null.
						break;
					}
				}
			}
		} catch (Throwable th) {
			DLog.e("util", th);
		} finally {
			IoUtil.close(reader, fileReader);
		}
		return r_str;
	}

	/**
	 * 获得cpu核心的名字，如果获取不到将返回null
	 * 
	 * @return cpu核心名字，eg：0x4710
	 */
	public static String getCpuCoreName(int coreNumber) {

		BufferedReader reader = null;

		FileReader fileReader = null;
		String r_str = null;
		try {
			String filename = "/proc/cpuinfo";
			fileReader = new FileReader(filename);
			reader = new BufferedReader(fileReader);
			String line = null;
			// Only the first line of /proc/cpuinfo is used, whatever coreNumber is; a first line
			// without ": " makes array[1] throw, which is caught, so null is returned.
			if ((line = reader.readLine()) != null) {
				String[] array = line.split(":\\s+", 2);
				r_str = array[1];
			}
		} catch (Throwable th) {
			DLog.e("util", th);
		} finally {
			IoUtil.close(reader, fileReader);
		}
		return r_str;
	}

	/**
	 * 获得设备cpu所支持的abi类型
	 */
	@SuppressLint("NewApi")
	public static String[] getCpuSupportABI() {
		// Before Lollipop only the two legacy Build fields exist; from Lollipop SUPPORTED_ABIS is
		// used, and the @SuppressLint lets it be referenced while this check keeps older releases
		// from reading it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return new String[] { android.os.Build.CPU_ABI, android.os.Build.CPU_ABI2 };
		} else {
			return Build.SUPPORTED_ABIS;
		}
	}

}
