/*
 * Builds folder paths under the external storage root: an "lqsw" root with "crop" and "download"
 * subfolders. Each getter creates its folder when absent and returns the absolute path, so callers
 * can write there directly. isExistDir gives a fresh, empty subfolder of download.
 */
package com.eltetra.duowanenvelope.util

import android.os.Environment

import java.io.File

class FileUtil {

    companion object {


        public fun getRootFilePath(): String {
            val file = File(Environment.getExternalStorageDirectory().toString() + "/" + "lqsw")
            if (!file.exists()) {
                file.mkdirs()// 创建文件夹
            }
            return file.absolutePath
        }

        public fun getCropPath(): String {
            val file = File(getRootFilePath()+"/"+"crop")
            if (!file.exists()) {
                file.mkdirs()// 创建文件夹
            }
            return file.absolutePath
        }
        public fun getDownloadPath(): String {
            val file = File(getRootFilePath()+"/"+"download")
            if (!file.exists()) {
                file.mkdirs()// 创建文件夹
            }
            return file.absolutePath
        }
        /**
         * 在下载目录下重新创建该目录并返回其路径
         */
        fun isExistDir(saveDir: String): String {
            val downloadFile = File(FileUtil.getDownloadPath(), saveDir)
            // Any existing folder of this name is deleted with all its contents first, so files
            // saved there earlier are lost.
            if (downloadFile.exists()) {
                downloadFile.deleteRecursively()
            }
            downloadFile.mkdirs()
            return downloadFile.absolutePath
        }
        /**
         * 提取URL中文件名
         */
        fun getNameFromUrl(url: String): String {
            // Keeps everything after the last slash, query included: "a/b/app.apk?x=1" gives
            // "app.apk?x=1"; with no slash, lastIndexOf gives -1 and the whole string is returned.
            return url.substring(url.lastIndexOf("/") + 1)
        }

    }


}
