/*
 * Shows a non-cancellable dialog whose progress bar and percentage text follow APK download status
 * events from the app event bus. The fragment subscribes once its view exists and unsubscribes
 * when the view is destroyed, so the main-thread handler can safely call requireView. Each event
 * becomes a whole percentage shown in both widgets. The dialog closes itself at 100% or on a
 * successful or failed status.
 */
package app.ui.dialog

import android.app.DownloadManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.event.EventBusHolder
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.ApkDownloadStatusEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadProgressDialog : LifecycleDialogFragment() {
    companion object

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApkDownloadStatusChange(event: ApkDownloadStatusEvent) {
        // Truncates to a whole percent: 512 of 2048 bytes gives 25. A total of zero or less shows
        // 0 rather than dividing by zero.
        val progress = if (event.totalSizeBytes > 0) {
            (event.bytesDownloadedSoFar * 100.0 / event.totalSizeBytes).toInt()
        } else {
            0
        }
        requireView().findViewById<ProgressBar>(R.id.mProgressBar).progress = progress
        val progressText  = "%d%%".format(progress)
        requireView().findViewById<TextView>(R.id.tvProgress).text = progressText
        // Close once finished or as soon as the download has succeeded or failed
        if (progress == 100 || event.status == DownloadManager.STATUS_SUCCESSFUL ||
            event.status == DownloadManager.STATUS_FAILED) {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width is 75% of the screen's short side, so 1080 px gives 810. Setting it here runs
        // after the dialog window exists.
        val width = (CommonUtils.getScreenShortSide(context) * 0.75).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated. Without it, later events would reach a
        // fragment with no view, and requireView would throw.
        EventBusHolder.getInstance().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHolder.getInstance().register(this)
        // The back button and outside taps cannot close it, so only the event handler dismisses
        // it.
        isCancelable = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }
}
