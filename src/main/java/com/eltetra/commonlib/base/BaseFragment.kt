/*
 * Fragment base that inflates a subclass layout, calls initView once the view exists, and passes
 * login and the loading dialog to its hosting BaseActivity. As a result, all fragments of one
 * activity share that activity's single dialog.
 */
package com.eltetra.commonlib.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxFragment
import app.base.PresenterHost
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import lib.common.core.view.AppView

abstract class BaseFragment : RxFragment() , AppView, PresenterHost{
    override fun getContext(): Context {
        // The non-null assertion makes this throw while the fragment is detached.
        return super.getContext()!!
    }

    override fun getApplicationContext(): Context {
        return getContext().applicationContext
    }

    abstract fun getLayoutId(): Int

    /**
     * Unlike in BaseDialogFragment, this cast is non-null and throws when the fragment is detached
     * or has another kind of host. The delegating methods below therefore need an attached
     * BaseActivity host.
     */
    val baseActivity: BaseActivity
        get() = activity as BaseActivity

    override fun <T: Any?> bindUntilDestroy(): LifecycleTransformer<T> {
        // Streams end at DESTROY_VIEW.
        return this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)
    }

    override fun toLoginActivity() {
        if (activity != null) {
            baseActivity.toLoginActivity()
        }
    }

    /** The host screen's login (Router and the presenters take the fragment as a PresenterHost). */
    override fun requestLogin() {
        (activity as? DuowanBaseActivity)?.requestLogin()
    }

    open fun showLoadingDialog() {
        baseActivity.showLoadingDialog()
    }

    open fun showLoadingDialog(msg: String) {
        baseActivity.showLoadingDialog(msg)
    }

    open fun hideLoadingDialog() {
        baseActivity.hideLoadingDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it to container, since the fragment manager adds
        // it.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    abstract fun initView()


    override fun onDestroyView() {
        super.onDestroyView()
    }

    var pageName = ""

    var fragmentFlag: Int = 0
}
