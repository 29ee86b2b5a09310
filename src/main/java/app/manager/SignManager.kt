/*
 * Caches the day's sign-in list and sign-in progress as JSON strings in app preferences, together
 * with the date they belong to. isSignedToday and loadSignProgress both compare the stored date
 * with today. On a new day they store today's date, clear both caches and start a network fetch of
 * the sign list. That fetch's success path writes the list cache again through saveSignList.
 */
package app.manager

import android.text.TextUtils
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.net2.ApiFactory
import app.util.AppUtils
import com.google.gson.Gson
import com.eltetra.duowanenvelope.bean.response.SignListBean
import com.eltetra.duowanenvelope.bean.response.SignProgressBean
import java.text.SimpleDateFormat
import java.util.Date

class SignManager {
    companion object {
        var progressKey = "s1hufsaign" + 3
        var listKey = "key_sign_list"
        var dateKey = "sign_date"
        @get:JvmName("instanceValue")
        val instance: SignManager by lazy {
            SignManager()
        }

        @JvmStatic
        fun getInstance(): SignManager = instance
    }

    fun saveSignList(bean: SignListBean?) {
        // The day check runs first, so a result arriving after the date changed resets the caches
        // and starts another fetch before the list below is written.
        isSignedToday()
        if (bean != null)
            AppUtils.putPref(listKey, bean.toJson() as Any)
        else
            AppUtils.putPref(listKey, "" as Any)
    }

    fun requestSignList() {
        ApiFactory.getSignService()
            .signList
            .compose(NetworkTransformer<SignListBean>(null, false))
            .subscribe(object : BaseObserver<SignListBean>() {
                override fun onSuccess(data: SignListBean?) {
                    saveSignList(data)
                }

                override fun onFailure(code: Int, msg: String?) {
                    // On failure the list cache is emptied, so loadSignList returns null and
                    // isSignedToday reports false until a later fetch succeeds.
                    AppUtils.putPref(listKey, "" as Any)
                }
            })
    }

    fun loadSignList(): SignListBean? {
        val json = AppUtils.getPref(listKey, "") as String
        if (TextUtils.isEmpty(json))
            return null
        return Gson().fromJson<SignListBean>(json, SignListBean::class.java)
    }

    fun isDateToday(): Boolean {
        // Dates are compared as "yyyy-MM-dd" strings in the device's default time zone, so the day
        // changes at local midnight.
        val dateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val savedStr = AppUtils.getStringPref(dateKey, "")
        return TextUtils.equals(dateStr, savedStr)
    }

    //是否有进行中的任务
    fun hasActiveTask(): Boolean {
        val signProgress = loadSignProgress()
        // Active means a nonzero task_id and any status other than 3.
        return signProgress.task_id != 0 && signProgress.status != 3
    }

    fun isSignedToday(): Boolean {
        if (!isDateToday()) {
            val dateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
            AppUtils.putPref(dateKey, dateStr)
            saveSignProgress(null)
            AppUtils.putPref(listKey, "" as Any)
            // The fetch is asynchronous, so the first check of a new day returns false even if the
            // fetched list later says signed.
            requestSignList()
            return false
        } else {
            val signList = loadSignList()
            if (signList != null) {
                return signList.isSigned
            }
        }
        return false
    }

    /**
     * 读取签到进度
     */
    fun loadSignProgress(): SignProgressBean {
        if (!isDateToday()) {
            val dateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
            AppUtils.putPref(dateKey, dateStr)
            saveSignProgress(null)
            AppUtils.putPref(listKey, "" as Any)
            requestSignList()
            return SignProgressBean()
        }
        val str = AppUtils.getPref(progressKey, "") as String
        if (TextUtils.isEmpty(str))
            return SignProgressBean()
        return Gson().fromJson(str, SignProgressBean::class.java)
    }

    /**
     * 保存签到进度
     */
    fun saveSignProgress(bean: SignProgressBean?) {
        if (bean == null)
            AppUtils.putPref(progressKey, "")
        else
            AppUtils.putPref(progressKey, bean.toJson())
    }
}
