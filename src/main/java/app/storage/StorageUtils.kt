package app.storage

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.eltetra.duowanenvelope.DuowanApp
import java.io.File
import java.io.FileOutputStream

/**
 * Where the app keeps files (downloads, cache, pictures), the content URIs it hands to other apps
 * and the file paths behind URIs it gets back.
 */
class StorageUtils {
    companion object {
        /** The FileProvider authority (the app's InstallApkProvider, paths in res/xml/core_file_paths.xml). */
        @JvmStatic
        fun authority(context: Context): String = context.packageName + ".fileProvider.apk"

        /** A URI other apps may read: a content URI from API 24 on, else the file URI. */
        @JvmStatic
        fun getFileUri(context: Context, file: File): Uri {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, authority(context), file)
            } else {
                Uri.fromFile(file)
            }
        }

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri = getFileUri(context, file)

        @JvmStatic
        fun getUri(context: Context, file: File): Uri = getFileUri(context, file)

        /** The file path behind a file or content URI, or null when the provider has none. */
        @JvmStatic
        fun getPathFromUri(context: Context, uri: Uri?): String? {
            if (uri == null) return null
            if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index > -1) return it.getString(index)
                    }
                }
            } catch (e: Exception) {
                LogUtils.logError("getPathFromUri $uri", e)
            }
            return null
        }

        @JvmStatic
        fun hasStoragePermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun hasPermission(activity: Activity): Boolean = hasStoragePermission(activity)

        /** The app's external cache dir, or the internal one when no external storage is mounted. */
        @JvmStatic
        fun getCacheDir(context: Context): File {
            return context.externalCacheDir ?: context.cacheDir
        }

        @JvmStatic
        fun getDefaultCacheDir(context: Context): File? = getCacheDir(context)

        /** A "images" folder in the cache dir (created when missing), or null when it cannot be made. */
        @JvmStatic
        fun getImageCacheDir(context: Context): File? {
            val dir = File(getCacheDir(context), "images")
            return if (dir.isDirectory || dir.mkdirs()) dir else null
        }

        /** The app's own storage folder (external files dir, else internal files dir). */
        @JvmStatic
        fun getStoragePath(): String {
            val context = DuowanApp.getContext()
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            dir.mkdirs()
            return dir.absolutePath
        }

        /** The folder downloads (app updates, APKs) are saved to. */
        @JvmStatic
        fun getDownloadDir(): String {
            val context = DuowanApp.getContext()
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            return dir.absolutePath
        }

        /** The last path segment of a URL, without its query. */
        @JvmStatic
        fun getFileName(url: String?): String {
            if (url == null) return ""
            val path = url.substringBefore('?').substringBefore('#')
            return path.substringAfterLast('/')
        }

        /** Writes the bitmap as a JPEG named [name] into [dir]; returns the file. */
        @JvmStatic
        fun saveBitmap(bitmap: Bitmap, dir: File, name: String): File? {
            if (!dir.exists() && !dir.mkdirs()) return null
            val file = File(dir, name)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            return file
        }
    }
}
