/*
 * Dialog fragment base that publishes each lifecycle callback as a FragmentEvent on
 * lifecycleSubject, so Rx streams composed with bindToLifecycle end when the view is destroyed.
 * Creation events are emitted after the super call and teardown events before it, so subscribers
 * see teardown before the framework runs it. It also reaches the hosting DuowanBaseActivity for
 * login requests, and it replaces show with a path that first drops any fragment already held
 * under the same tag.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.subjects.BehaviorSubject

/**
 * 中间层，增加RxLifecycle支持
 */
open class LifecycleDialogFragment : AppCompatDialogFragment(), PresenterHost {
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound after
     * creation still sees the current state.
     */
    val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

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

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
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
        // Runs after DESTROY_VIEW has been emitted, so streams bound with bindToLifecycle have
        // already ended when subclasses clean up here.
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

    override fun requestLogin() {
        if (activity != null) {
            val activity = duowanActivity
            activity?.requestLogin()
        }
    }

    /**
     * Throws when the fragment is not attached, because context is null then.
     */
    override fun getApplicationContext(): Context = context!!.applicationContext

    /**
     * Null when detached; a host that is not a DuowanBaseActivity makes the cast throw
     * ClassCastException.
     */
    val duowanActivity: DuowanBaseActivity? get() = if (null != activity) getActivity() as DuowanBaseActivity else null

    /**
     * Each step is skipped when the dialog or its window is null, so call this once the dialog
     * exists. The decor flags let content lay out under the status bar, which is then tinted with
     * color_20_000000.
     */
    open fun setTransparentDialogWindow() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.let {
            it.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        dialog?.window?.statusBarColor = resources.getColor(R.color.color_20_000000)

    }

    /**
     * Routing show through showFragment lets subclasses override how the fragment is added.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }

    open fun showFragment(manager: FragmentManager, tag: String?) {

        // The old fragment is removed in the same transaction that adds this one, so at most one
        // instance stays under that tag.
        val oldFragment = manager.findFragmentByTag(tag)
        val transaction = manager.beginTransaction()

        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }

        val clazz: Class<*>
        try {
            clazz = Class.forName("androidx.fragment.app.DialogFragment")
            val constructor = clazz.getConstructor()
            val allianceType = constructor.newInstance()
            val field = clazz.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(allianceType, false)
            val filed2 = clazz.getDeclaredField("mShownByMe")
            filed2.isAccessible = true
            filed2.set(allianceType, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        transaction.add(this, tag)
        // Unlike commit, this does not throw after the host's state is saved, but the transaction
        // can then be lost on restore.
        transaction.commitAllowingStateLoss()
    }
}
