package lib.common.core.view

import android.content.Context
import com.trello.rxlifecycle3.LifecycleTransformer

/**
 * What the commonlib screens (activity, fragment, dialog bases) offer their presenters: a context,
 * an Rx binding that ends with the screen, and the way to the login screen.
 */
interface AppView {
    fun getApplicationContext(): Context

    fun <T : Any?> bindUntilDestroy(): LifecycleTransformer<T>

    fun toLoginActivity()
}
