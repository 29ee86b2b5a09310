/*
 * One no-argument callback, the type parameter of GoldCoinView.
 */
package app.mvp.contract

interface RefreshListener {
    fun execute()
}
