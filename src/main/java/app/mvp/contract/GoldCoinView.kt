/*
 * Shows the gold coin bean or an error message; typed with RefreshListener.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean

interface GoldCoinView : LifecycleView<RefreshListener> {
    fun showGoldCoin(goldCoin: GoldCoinBean)
    fun showGoldCoinError(message: String)
}
