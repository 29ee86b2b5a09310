/*
 * Downloads a file from a URL into the album download directory, shows the percentage in a
 * progress view, and hands the finished file to the APK installer. The companion show stores the
 * URL; initView disables cancelling and starts the download, and the listener callbacks update or
 * close the dialog. Each callback checks that the fragment is still added before touching views,
 * because the download can outlive the dialog.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import shared.kit.app.report.EventLogger
import shared.kit.app.util.AlbumSaver
import shared.kit.app.util.ApkInstaller
import shared.kit.common.util.Logger
import shared.kit.common.util.ToastUtil
import java.io.File
import vendor.ui.layout.screen.size.util.ScreenUtils

class DownloadProgressDialog : BaseDialogFragment() {

    companion object {

        fun show(manager: FragmentManager, downloadUrl: String) {
            val dialog = DownloadProgressDialog()
            dialog.downloadUrl = downloadUrl
            dialog.show(manager, "ProgressDialog")
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    /**
     * Empty until the companion show sets it; an empty value makes startDownload close the dialog
     * with a toast.
     */
    private var downloadUrl = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Dialog width is 75% of the display width, e.g. 720 px gives 540.
        val dialogWidth = (ScreenUtils.getDisplayWidth(context) * 0.75).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        //禁止返回
        isCancelable = false
        //开始下载
        startDownload()
    }

    fun startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.show("下载失败，地址为空")
            dismissAllowingStateLoss()
            return
        }
        // The target path joins the download directory and a name derived from the URL; error and
        // completed reuse it.
        val path = AlbumSaver.getDownloadDir() + File.separator + AlbumSaver.getFileName(downloadUrl)
        FileDownloader.getImpl().create(downloadUrl).b(path).a(false).d(100).a(100).setListener(object : FileDownloadSampleListener() {
            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                if (!isAdded || isDetached) {
                    return
                }

                // Multiplying as Long keeps large byte counts from overflowing Int; e.g. 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                val progress = (soFarBytes.toLong() * 100 / totalBytes).toInt()
                requireView().findViewById<TextView>(R.id.tvProgress).text = String.format("%d%%", progress)
                requireView().findViewById<ProgressBar>(R.id.mProgressBar).progress = progress
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                // Runs before the attachment check, so it happens even after the dialog is gone;
                // task must be non-null.
                FileDownloader.getImpl().a(task!!.id, path)
                if (!isAdded || isDetached) {
                    return
                }
                ToastUtil.show("下载失败，请稍候重试")
                Logger.log("下载失败:" + e?.message)
                e?.printStackTrace()
                if (e != null) {
                    EventLogger.reportError(e)
                }
                dismissAllowingStateLoss()
            }

            override fun completed(task: BaseDownloadTask?) {
                // The toast comes before the check, so it shows even when the dialog is no longer
                // attached.
                ToastUtil.show("下载已完成")
                if (!isAdded || isDetached) {
                    return
                }
                ApkInstaller.install(context!!, File(path))
                // The progress views are reset to 0 before the dialog closes.
                requireView().findViewById<TextView>(R.id.tvProgress).text = String.format("%d%%", 0)
                requireView().findViewById<ProgressBar>(R.id.mProgressBar).progress = 0
                dismissAllowingStateLoss()
            }
        }).start()
    }

}
