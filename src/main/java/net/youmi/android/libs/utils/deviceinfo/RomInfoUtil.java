/*
 * Reports the total, free and used space of the directory from Environment.getDataDirectory() by
 * passing its absolute path to the FileUtil size helpers. Each call resolves the directory again,
 * and the units are whatever those helpers return.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.os.Environment;

import java.io.File;

import net.youmi.android.libs.utils.FileUtil;

/**
 * 管理和设备rom相关的信息的工具类
 */
public class RomInfoUtil {

	/**
	 * 获得rom所在目录
	 */
	public static File getRomDir() {
		return Environment.getDataDirectory();
	}

	/**
	 * 返回Rom所在目录的绝对路径
	 */
	public static String getRomDirPath() {
		return getRomDir().getAbsolutePath();
	}

	/**
	 * 获得rom的总容量
	 */
	public static long getRomTotalSize() {
		return FileUtil.getDirTotalSize(getRomDirPath());
	}

	/**
	 * 获得rom的剩余容量
	 */
	public static long getRomFreeSize() {
		return FileUtil.getDirFreeSize(getRomDirPath());
	}

	/**
	 * 获得rom的已使用容量
	 */
	public static long getRomUsedSize() {

		return FileUtil.getDirUsedSize(getRomDirPath());
	}

}
