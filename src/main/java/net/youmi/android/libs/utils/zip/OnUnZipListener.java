package net.youmi.android.libs.utils.zip;

/**
 * Passed in through asyncUnZip; syncUnZip takes no listener and returns a boolean.
 */
public interface OnUnZipListener {
	void onUnZipStart();

	void onUnZipProgressUpdate(int i);

	/**
	 * 解压异常，由于出现了无法描述的异常，在解压尚未完成的情况下，解压将停止运行
	 */
	void onUnZipError();

	/**
	 * 
	 * @param successCount
	 *            解压成功的文件数量
	 * @param totalCount
	 *            zip文件内文件的总数量
	 */
	void onUnZipFinish(int successCount, int totalCount);
}
