/*
 * Tracks daily sign-in state in local app config as today's date, a cached sign-list JSON and a
 * progress JSON. isSignedIn is the entry point: the first call on a new day saves the date, clears
 * progress and the cached list, starts a list request and returns false. A successful request ends
 * in cacheSignList, which stores the list for later same-day calls.
 */
package com.eltetra.duowanenvelope.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.eltetra.duowanenvelope.bean.response.SignListBean
import com.eltetra.duowanenvelope.bean.response.SignProgressBean
import app.core.main.net.HttpCallback
import app.core.main.net.HttpTransformer
import app.core.main.net.RetrofitClient
import app.core.main.util.AppConfigManager
import java.text.SimpleDateFormat
import java.util.Date

class SignManager {

    companion object {

        @JvmField
        var progressKey = "s1hufsaign3"
        @JvmField
        var signListKey = "key_sign_list"
        var signDateKey = "sign_date"

        val instance: SignManager by lazy { SignManager() }
    }


    /**
     * 获取签到列表
     */
    fun requestSignList() {
        // The result arrives asynchronously; on failure the cached list is blanked, so
        // getCachedSignList returns null.
        RetrofitClient.getSignService().getSignList().compose(HttpTransformer(null, false))
            .subscribe(object : HttpCallback<SignListBean>() {
                override fun onSuccess(response: SignListBean?) {
                    cacheSignList(response)
                }

                override fun onFailure(code: Int, msg: String?) {
                    AppConfigManager.put(signListKey, "")
                }

            })
    }

    /**
     * 获取缓存签到列表
     */
    fun getCachedSignList(): SignListBean? {
        val listStr = AppConfigManager.get(signListKey, "") as String
        if (TextUtils.isEmpty(listStr)) {
            return null
        }
        return Gson().fromJson(listStr, SignListBean::class.java)
    }

    /**
     * 判断今天的日期是否已保存
     */
    fun isSignedToday(): Boolean {
        // Compares yyyy-MM-dd strings in the default time zone, so any change of local calendar
        // day counts as a new day; a never-saved date is empty and never matches.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val saveDate = AppConfigManager.getString(signDateKey, "")
        return TextUtils.equals(today, saveDate)
    }

    /**
     * 是否签到
     */
    fun isSignedIn(): Boolean {
        return if (!isSignedToday()) {
            saveSignDate();
            saveSignProgress(null)
            AppConfigManager.put(signListKey, "")
            requestSignList()
            false
        } else {
            // Same day: returns the cached flag, or false while no list is cached, such as when
            // the request is pending or has failed.
            getCachedSignList()?.isSigned ?: false
        }
    }

    /**
     * 保存签到日期
     */
    fun saveSignDate() {
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        AppConfigManager.putString(signDateKey, today)
    }

    /**
     * 缓存签到列表
     */
    fun cacheSignList(list: SignListBean?) {
        // The date was saved before the request began, so this normally takes the cached branch
        // and changes nothing. If the day rolled over meanwhile, it resets state and starts
        // another request.
        isSignedIn()
        if (list != null) {
            AppConfigManager.put(signListKey, list.toJson())
        } else {
            AppConfigManager.put(signListKey, "")
        }
    }

    /**
     * 保存签到进度
     */
    fun saveSignProgress(progress: SignProgressBean?) {
        if (progress == null) {
            AppConfigManager.putString(progressKey, "")
        } else {
            AppConfigManager.putString(progressKey, progress.toJson())
        }
    }
}
