/*
 * Dialog fragment base that ties Rx streams to its view lifecycle, sends login requests to a
 * hosting BaseActivity, and shows itself with a transaction that tolerates saved state. show goes
 * through showAllowingStateLoss, which removes any fragment under the same tag before adding this
 * one.
 */
package com.eltetra.commonlib.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentManager
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment
import lib.common.core.view.AppView

open class BaseDialogFragment : RxAppCompatDialogFragment(), AppView {
    override fun getApplicationContext(): Context {
        // Throws if the fragment is not attached, because context is null then.
        return context!!.applicationContext
    }

    override fun <T: Any?> bindUntilDestroy(): LifecycleTransformer<T> {
        // Streams end at DESTROY_VIEW, not at fragment destruction.
        return this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)
    }

    override fun toLoginActivity() {
        if (activity != null) {
            val activity = baseActivity
            activity?.toLoginActivity()
        }
    }

    /**
     * The cast throws if the host is not a BaseActivity, and the result is null while the fragment
     * is detached.
     */
    val baseActivity: BaseActivity?
        get() = activity as BaseActivity?

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe flags to false on this instance by
     * reflection before adding it. If the reflection fails, the error is printed and the add still
     * happens. commitAllowingStateLoss lets the call succeed after the host has saved its state.
     */
    open fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        val fragment = manager.findFragmentByTag(tag)
        val ft = manager.beginTransaction()
        if (fragment != null) {
            ft.remove(fragment)
        }
        try {
            @SuppressLint("PrivateApi") val dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment")
            val constructor = dialogFragmentClass.getConstructor()
            val dialogFragment = constructor.newInstance()
            var field = dialogFragmentClass.getDeclaredField("mDismissed")
            field.isAccessible = true
            field[this] = false
            field = dialogFragmentClass.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field[this] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Call this once the dialog exists, because each step is skipped while dialog or its window is
     * null.
     */
    open fun applyTransparentWindow() {
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            if (dialog != null) {
                if (dialog!!.window != null) {
                    dialog!!.window!!.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
