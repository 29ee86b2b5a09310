/*
 * Rx consumer that, for each value it receives, casts it to Long and posts a new
 * OnGoingRefreshEvent on the shared event bus; a null or non-Long value makes the cast throw.
 */
package app.invite

import app.event.EventBusHolder

import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent

import io.reactivex.functions.Consumer

object RefreshTicker : Consumer<Any> {
    override fun accept(t: Any?) {
        (t as Long).let {
            EventBusHolder.getDefault().post(OnGoingRefreshEvent())
        }
    }
}
