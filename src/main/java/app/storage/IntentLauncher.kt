/*
 * Starts an activity by its class through one helper, exposed under three names.
 */
package app.storage

import android.content.Context
import android.content.Intent

class IntentLauncher {

    companion object {
        fun startActivityOfClass(context: Context, clazz: Class<*>) {
            context.startActivity( Intent(context, clazz) )
        }

        @JvmStatic
        fun start(context: Context, clazz: Class<*>) = startActivityOfClass(context, clazz)

        @JvmStatic
        fun startActivity(context: Context, clazz: Class<*>) = startActivityOfClass(context, clazz)
    }
}
