/*
 * Holds one shared Gson instance, created on first access.
 */
package com.eltetra.duowanenvelope.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonUtil {
    companion object {
        val instance: Gson by lazy { Gson() }

        /**
         * Captures T's full generic type, for example List<String>, through an anonymous TypeToken
         * subclass.
         */
        private inline fun <reified T> genericType() = object: TypeToken<T>() {}.type!!

    }

}
