/*
 * Thin launch helpers: one builds an explicit Intent for a class, and both end in the given
 * context's startActivity.
 */
package com.eltetra.duowanenvelope.util

import android.content.Context
import android.content.Intent

class StartUtils {

    companion object {
        fun startActivity(context: Context, clazz: Class<*>) {
            val intent = Intent(context, clazz)
            startActivity(context, intent)
        }

        fun startActivity(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }
}
