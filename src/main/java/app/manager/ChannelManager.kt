/*
 * Reads the distribution channel stored in the installed APK through ChannelReader and caches it
 * for the process, falling back to "default". getChannel parses the raw channel text as a JSON
 * object, takes its "channel" key and keeps the remaining keys as extras in a ChannelInfo; only
 * the resulting name is kept.
 */
package app.manager

import android.content.Context
import android.text.TextUtils
import com.meituan.android.walle.ChannelInfo
import com.meituan.android.walle.ChannelReader
import java.io.File
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class ChannelManager private constructor(){
    companion object{
        private val instanceLazy = lazy { ChannelManager() }

        /**
         * Renaming the getter avoids a JVM signature clash with the getInstance method below.
         */
        @get:JvmName("instanceValue")
        val instance: ChannelManager
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): ChannelManager = instance
    }

    private var channelName : String? = null

    // 获取apk中指定的channel
    fun getChannel(context: Context): String {
        // Computed on the first call only; later calls return the cached name.
        if(channelName == null){
            val appContext = context.applicationContext
            var sourceDir: String? = null
            try {
                val appInfo = appContext.applicationInfo
                sourceDir = appInfo?.sourceDir
            } catch (e: Throwable) {
            }
            // No source path, no channel text, unparsable JSON or a JSON object without a
            // "channel" key each leave the channel null, so the result is "default".
            val channelInfo = if (!TextUtils.isEmpty(sourceDir)) {
                val apk = File(sourceDir)
                var map: HashMap<String, String>? = null
                try {
                    val channelTag = ChannelReader.getRaw(apk)
                    if (channelTag != null) {
                        val msg = JSONObject(channelTag)
                        val ite = msg.keys()
                        map = HashMap()
                        while (ite.hasNext()) {
                            val key = ite.next().toString()
                            map[key] = msg.getString(key)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    map = null
                }
                if (map != null) {
                    val channel = map["channel"]
                    map.remove("channel")
                    ChannelInfo(channel, map)
                } else {
                    null
                }
            } else {
                null
            }
            channelName = (channelInfo?.channel?: "default")
        }
        return channelName!!
    }
}
