/*
 * Drives the app-update flow. onLoadUpdateInfo shows an UpdateDialogFragment when the update info
 * says an update is needed and carries a URL, replacing any dialog already shown under the
 * "update_dialog" tag. startInstall opens the system package installer for a downloaded APK. One
 * shared instance is created lazily through instance.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.widget.Toast

import com.eltetra.duowanenvelope.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.view.dialog.UpdateDialogFragment

import java.io.File

class VersionManager {

    fun onLoadUpdateInfo(activity: DuowanBaseActivity, info: UpdateInfo) {

        if (info.needUpdate && !TextUtils.isEmpty(info.url)) {


            val manager = activity.supportFragmentManager!!
            val trans = manager.beginTransaction()
            // Removing an existing dialog in the same transaction keeps two update dialogs from
            // stacking, and the back-stack entry lets Back dismiss the new one.
            val dialog = manager.findFragmentByTag("update_dialog")
            if (dialog != null) {
                trans.remove(dialog)
            }
            trans.addToBackStack(null)

            val fragment = UpdateDialogFragment.newInstance(info)
            fragment.show(trans, "update_dialog")


        } else {
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show()
        }

    }

    fun startInstall(activity: DuowanBaseActivity, apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= 24) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val apkUri = FileProvider.getUriForFile(activity,
                    "com.eltetra.duowanenvelope.fileProvider.apk", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive")
        }
        activity.startActivity(intent)
    }

    fun checkForUpdate(activity: DuowanBaseActivity) {
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so only one VersionManager is created even if the
         * first accesses happen at the same time.
         */
        private val instanceLazy = lazy { VersionManager() }
        val instance: VersionManager
            get() = instanceLazy.value
    }
}
