package app.base

import android.content.Context
import com.trello.rxlifecycle3.LifecycleTransformer

interface PresenterHost {
    fun getApplicationContext(): Context
    fun requestLogin()
    /**
     * Rx streams composed with this end with the host's view.
     */
    fun <T> bindToLifecycle(): LifecycleTransformer<T>
}
