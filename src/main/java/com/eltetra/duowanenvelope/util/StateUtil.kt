/*
 * Reports whether the running app was built debuggable by testing FLAG_DEBUGGABLE in its
 * ApplicationInfo flags.
 */
package com.eltetra.duowanenvelope.util

import android.content.Context
import android.content.pm.ApplicationInfo

class StateUtil {

    companion object {
        /**
         * Indicates that this package (application)
         * is debuggable.
         */
        fun isDebug(context: Context): Boolean {
            // Stays false if reading the flags throws, so a failure reads as a non-debuggable
            // build.
            var isDebug: Boolean = false
            try {
                val info = context.applicationContext.applicationInfo
                isDebug = (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isDebug
        }
    }

}
