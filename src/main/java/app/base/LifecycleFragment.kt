/*
 * Fragment base that inflates getLayoutId, publishes each lifecycle callback as a FragmentEvent on
 * lifecycleSubject, and ends bound Rx streams at DESTROY_VIEW. After the view is created it hands
 * control to BaseLazyFragment by calling notifyDestroy and then notifyDestroyView, so it works
 * only as the parent of that class. Helpers reach the host as a BaseActivity for loading dialogs
 * and login.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.subjects.BehaviorSubject

/**
 * 中间层，增加RxLifecycle支持
 */
abstract class LifecycleFragment : Fragment(), PresenterHost {
    val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    fun showToast(msg: String) {
        baseActivity.showLoading(msg)
    }

    @CallSuper
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    //layout id
    abstract fun getLayoutId(): Int

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        // 视图创建后交给懒加载子类处理
        val lazyFragment = this as BaseLazyFragment
        lazyFragment.notifyDestroy()
        lazyFragment.notifyDestroyView()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    @CallSuper
    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    @CallSuper
    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    @CallSuper
    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
        onViewDestroyed()
    }

    open fun onViewDestroyed() {

    }

    @CallSuper
    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    @CallSuper
    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * Throws while view is null, that is, before onCreateView returns or after onDestroyView.
     */
    fun <T : View?> findViewById2(@IdRes id: Int): T {
        return view!!.findViewById(id)
    }

    override fun requestLogin() {
        // Does nothing when detached or when the host is not a DuowanBaseActivity.
        if (activity != null && baseActivity is DuowanBaseActivity) {
            (baseActivity as DuowanBaseActivity).requestLogin()
        }
    }

    /**
     * Non-null override: throws when the fragment is not attached instead of returning null.
     */
    override fun getContext(): Context = super.getContext()!!

    override fun getApplicationContext(): Context = context.applicationContext

    /**
     * Throws when the fragment is detached or the host is not a BaseActivity.
     */
    val baseActivity: BaseActivity
        get() = activity as BaseActivity

    open fun hideProgress() {
        baseActivity.dismissLoading()
    }
}
