package app.base

import android.content.Context

interface PresenterHost {
    val applicationContext: Context
    fun refresh2()
    /**
     * The return type is nullable, so callers must handle a null presenter.
     */
    fun <T> getPresenter(): f.w.a.a<T>?
}
