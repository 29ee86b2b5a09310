package app.storage

import com.google.gson.Gson

/** The app's one shared Gson (the same instance JsonParser uses). */
object GsonHolder {
    @JvmStatic
    val instance: Gson
        get() = JsonParser.gson
}
