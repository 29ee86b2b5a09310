package net.youmi.android.libs.utils.zip;

import java.io.File;
import java.util.concurrent.ExecutorService;

import net.youmi.android.libs.utils.GlobalPool;

public class ZipUtil {

	/**
	 * 同步解压zip文件，会阻塞当前线程
	 * 
	 * @param zipFile
	 *            zip文件路径
	 * @param targetPath
	 *            解压的目标路径
	 * @return 是否解压成功
	 */
	public static boolean syncUnZip(File zipFile, String targetPath) {
		UnZip unZip = new UnZip(zipFile, targetPath);
		// Runs on the calling thread until extraction ends.
		return unZip.unZip();
	}

	/**
	 * 异步解压zip文件，不会阻塞当前线程
	 * 
	 * @param zipFile
	 *            zip文件路径
	 * @param targetPath
	 *            解压的目标路径
	 * @param onUnZipListener
	 *            解压监听器
	 * @param isDeleteOriginal
	 *            解压完毕后是否要删除原来的zip文件
	 */
	public static void asyncUnZip(File zipFile, String targetPath,
			OnUnZipListener onUnZipListener, boolean isDeleteOriginal) {
		ExecutorService cachedThreadPool = GlobalPool.getCachedThreadPool();
		UnZip unZip = new UnZip(zipFile, targetPath, onUnZipListener,
				isDeleteOriginal);
		// Returns at once, before extraction ends; this method returns nothing, so the outcome
		// reaches the caller only through the listener.
		cachedThreadPool.execute(unZip);
	}

}
