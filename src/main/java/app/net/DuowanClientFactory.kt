/*
 * A function object that returns a new HttpClientHolder on each invoke.
 */
package app.net

object DuowanClientFactory : () -> HttpClientHolder {

    override fun invoke(): HttpClientHolder {
        return HttpClientHolder()
    }
}
