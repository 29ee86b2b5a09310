/*
 * Reads the install channel that Walle wrote into the APK and caches it for the process. It falls
 * back to "default" when no channel is found.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context

import com.meituan.android.walle.WalleChannelReader

class ChannelManager {

    companion object {
        const val default = "default"
        val instance: ChannelManager by lazy {
            ChannelManager()
        }
    }

    private var mChannel: String? = null

    fun getChannel(context: Context): String {
        // Only the first call reads the APK; later calls, with any context, return the cached
        // value.
        if (mChannel == null) {
            val channel = WalleChannelReader.getChannel(context.applicationContext)
            if (channel != null) {
                mChannel = channel
            } else {
                mChannel = default
            }
        }
        return mChannel!!
    }
}
