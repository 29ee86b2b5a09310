/*
 * Link screen states: loading, empty, and a result or warning with a refresh int and a nullable
 * message.
 */
package app.mvp.contract

import app.base.LifecycleView

interface LinkView : LifecycleView<LinkCallback> {
    fun showLinkLoading()
    fun showLinkEmpty()
    fun showLinkResult(refresh: Int, message: String?)
    fun showLinkWarning(refresh: Int, message: String?)
}
