/*
 * Stores and reads string values in one named SharedPreferences file through SpUtil, passing the
 * same fixed salt on every call. Both methods turn any exception into a return value instead of
 * throwing.
 */
package com.eltetra.duowanenvelope.util

import android.content.Context

class CacheUtil {
    companion object {
        /** 加密的盐 */
        val SALT = "a89abc2c8c5252f3"

        /** SharedPreferences 文件名 */
        val SP_FINE_NAME = "ce89e13122c3c5252f3b14e8a5af0aab"

        /**
         * Returns false only if SpUtil throws.
         */
        fun SaveToCache(context: Context, key: String, value: String): Boolean {
            return try {
                SpUtil.saveStringToSp(context.applicationContext, SP_FINE_NAME, key, value, SALT)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun GetCache(context: Context, key: String, defaultValue: String): String {
            try {
                // If SpUtil returns null, the !! throws and the catch returns defaultValue, so a
                // missing key also yields the default.
                return SpUtil.getStringFromSp(context.applicationContext, SP_FINE_NAME, key, SALT)!!
            } catch (e: Exception) {
                return defaultValue
            }
        }
    }


}
