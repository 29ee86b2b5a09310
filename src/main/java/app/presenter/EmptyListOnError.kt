/*
 * Works as an onErrorReturn fallback. It prints the throwable's stack trace and replaces any
 * failure with an empty list, so the stream goes on without an error.
 */
package app.presenter

import com.eltetra.duowanenvelope.network.ApiException
import io.reactivex.functions.Function
import java.net.ConnectException

object EmptyListOnError : Function<Throwable, ArrayList<Any>> {
    override fun apply(error: Throwable): ArrayList<Any> {
        if (error is ApiException) {
            if (error.status != 429) {
                error.status
            }
        } else {
            error is ConnectException
        }
        (error as java.lang.Throwable).printStackTrace()
        return ArrayList<Any>()
    }
}
