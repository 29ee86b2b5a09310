/*
 * Shows a non-cancelable warning rendered from HTML, with one word highlighted in red. Its OK
 * button and close icon pass action codes 0 and 1 to DialogActionClickListener. onViewCreated also
 * starts a one-second tick stream on the main thread that feeds CountdownConsumer a counter
 * starting at 2. The subscription is disposed when the view is destroyed or the dialog is hidden.
 * The companion show stores a ConfirmCallback in listener and shows the dialog under a fixed tag.
 */
package app.ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import unnamed.DialogActionClickListener

/**
 * 提示不要通过应用商店安装的弹窗
 */
class DisableMarketDialog : LifecycleDialogFragment() {
    /**
     * Assigned in onViewCreated, and notifyDestroy reads it, so notifyDestroy relies on the view
     * having been created first.
     */
    lateinit var timer: Disposable
    var listener: ConfirmCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_disable_market, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text = Html.fromHtml("本应用<font color=\"red\">不要</font>通过手机应用商店/市场安装，否则无法获得奖励！", Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text = Html.fromHtml("本应用<font color=\"red\">不要</font>通过手机应用商店/市场安装，否则无法获得奖励！")
        }
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(DialogActionClickListener(0, this))
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(DialogActionClickListener(1, this))

        // interval waits one second, then ticks every second on a background scheduler; observeOn
        // moves each tick to the main thread, so the consumer runs there.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountdownConsumer(this, Ref.IntRef().apply { element = 2 }))
    }
    
    private fun notifyDestroy() {
        if (timer != null && !timer.isDisposed) {
            timer.dispose()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }

    override fun onViewDestroyed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        notifyDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only onViewCreated starts the timer, so a countdown stopped here does not resume when
        // the dialog is shown again.
        if (hidden) {
            notifyDestroy()
        }
    }

    companion object {
        // The other copy's (view/dialog/DisableMarketDialog) way to show it: OK runs the listener.
        fun show(manager: FragmentManager, listener: ConfirmCallback) {
            DisableMarketDialog().apply { this.listener = listener }.show(manager, "DisableMarketDialog")
        }
    }
}
