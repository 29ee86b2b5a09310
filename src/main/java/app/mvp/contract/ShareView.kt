/*
 * Shows the share config and share link beans, or a share error with no detail; typed with
 * ShareCallback.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.bean.response.RspShareLink

interface ShareView : LifecycleView<ShareCallback> {
    fun showShareConfig(config: RspShareConfig)
    fun showShareLink(link: RspShareLink)
    fun showShareError()
}
