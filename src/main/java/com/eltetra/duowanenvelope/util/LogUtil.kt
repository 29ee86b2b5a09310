/*
 * Every method writes to Android's Log under one fixed tag only while DEBUG is true; DEBUG starts
 * false, so nothing is logged until a caller sets it.
 */
package com.eltetra.duowanenvelope.util

import android.util.Log

object LogUtil {

    var DEBUG = false
    val TAG: String = "lqsw-debug"

    fun log(msg: String){
        if(DEBUG){
            Log.d(TAG, msg);
        }
    }

    fun log(msg:String, e: Exception){
        if(DEBUG){
            Log.e(TAG, msg, e)
        }
    }
    /**
     * Both debug overloads behave exactly like the matching log overloads.
     */
    fun debug(msg:String, e: Exception){
        if(DEBUG){
            Log.e(TAG, msg, e)
        }
    }

    fun debug(msg: String){
        if(DEBUG){
            Log.d(TAG, msg);
        }
    }

}
