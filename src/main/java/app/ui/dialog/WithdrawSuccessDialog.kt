/*
 * Shows a withdrawal success dialog whose OK button is held disabled by a short countdown.
 * onViewCreated starts an RxJava interval feeding CountdownConsumer, and both share one IntRef
 * counter. notifyDestroy disposes the interval. It runs when the consumer reaches zero, when the
 * view is destroyed and when the fragment is hidden. Both the close icon and the OK button get a
 * DismissClickListener with this dialog, index 0 and 1.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_withdraw_success.*
import kotlin.jvm.internal.Ref
import unnamed.CommonUtils
import unnamed.DismissClickListener
import java.util.concurrent.TimeUnit

class WithdrawSuccessDialog : LifecycleDialogFragment() {


    /**
     * Assigned in onViewCreated and read by notifyDestroy.
     */
    lateinit var timer: Disposable


    /**
     * The isDisposed check lets this run from several places without disposing twice.
     */
    fun notifyDestroy() {
        if (timer != null && !timer.isDisposed) {
            timer.dispose()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The width is 82% of the shorter screen side, with the height following the content.
        val width: Int = (CommonUtils.getScreenShortSide(context) * 0.82).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_withdraw_success, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping ticks here keeps CountdownConsumer from touching btnOk after the view is gone.
        notifyDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            notifyDestroy()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable, so only the two click listeners close it.
        setCancelable(false)
        ivClose.setOnClickListener(DismissClickListener(0, this))
        btnOk.setOnClickListener(DismissClickListener(1, this))

        // A start of 2 enables the button about two seconds after the view appears. Until the
        // first tick, the button looks as the layout defines it.
        val remaining = Ref.IntRef().apply {
            element = 2
        }
        // The first emission comes after one second, then one every second. observeOn moves each
        // tick to the main thread before the consumer edits the button.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountdownConsumer(this, remaining))
    }

    /**
     * Routes the framework show through the base class's showFragment.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }


    companion object {

    }

}
