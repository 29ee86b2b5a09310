/*
 * Handles network-change broadcasts by printing a notice, then walking each network the
 * ConnectivityManager lists and appending its type name and connected state to a string builder.
 */
package com.eltetra.duowanenvelope.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 *  Network status monitoring
 */
class NetWorkReceiver : BroadcastReceiver() {

    // 网络状态改变时，系统会调用该方法，因此不宜在该方法内部做任何stall操作，否则会阻塞主线程
    override fun onReceive(context: Context?, intent: Intent?) {
        println("网络状态发生变化")
        // Without a context there is no way to get the connectivity service, so the receiver stops
        // here.
        if (context == null) {
            return
        }
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connMgr.allNetworks
        val sb = StringBuilder()
        // Networks for which getNetworkInfo returns null are skipped, so they add nothing to the
        // builder.
        networks.forEach { item ->
            val networkInfo = connMgr.getNetworkInfo(item) ?: return@forEach
            sb.append(networkInfo.typeName + " connect is " + networkInfo.isConnected)
        }

    }

}
