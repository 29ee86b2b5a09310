/*
 * One no-argument action callback, the type parameter of AboutUsView.
 */
package app.mvp.contract

interface ActionListener {
    fun execute()
}
