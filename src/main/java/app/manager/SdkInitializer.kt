package app.manager

import android.content.Context

/**
 * Sets up the task SDK once for the process and keeps the user id it runs for (empty before login).
 */
class SdkInitializer private constructor() {
    var context: Context? = null
        private set
    var userId: String = ""
        private set

    @Synchronized
    fun initialize(context: Context, userId: String) {
        this.context = context.applicationContext
        this.userId = userId
    }

    companion object {
        @JvmStatic
        val lazyInstance: Lazy<SdkInitializer> = lazy { SdkInitializer() }
    }
}
