/*
 * Gives each install a stable random id. It is read from the shared cache first; otherwise it is
 * made as an MD5 of the current time and two random ints, saved back, and then kept in memory.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context
import android.text.TextUtils

import com.eltetra.duowanenvelope.util.CacheUtil

import kotlin.random.Random

import net.youmi.android.libs.utils.coder.MD5

class DeviceManager {

    companion object {
        val instance: DeviceManager by lazy {
            DeviceManager()
        }
    }

    private val SP_KEY_INSTALL_ID = "IIDde7df50c14b6c27b"
    private var mInstallId: String? = null

    /**
     * Synchronized so concurrent first calls can't generate and save two different ids.
     */
    @Synchronized
    @Throws(Throwable::class)
    fun getInstallId(context: Context): String {
        if (mInstallId == null) {
            mInstallId = CacheUtil.GetCache(context.applicationContext, SP_KEY_INSTALL_ID, "")
            // A missing or empty cache entry triggers generation of a new id.
            if (TextUtils.isEmpty(mInstallId)) {
                mInstallId = MD5.md5(System.currentTimeMillis().toString() + " --- " + Random.nextInt() + " ---"
                    + Random.nextInt())
                // Saving makes the same id come back after a restart, until the cache is cleared.
                CacheUtil.SaveToCache(context.applicationContext, SP_KEY_INSTALL_ID, mInstallId!!)
            }
        }
        return mInstallId!!
    }
}
