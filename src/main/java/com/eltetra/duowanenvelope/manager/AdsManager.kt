/*
 * Holds the app-wide ad SDK setup and the tasks the user has picked. initYmAds sets up the offers
 * SDK and styles its browser once per instance. On every call it then re-applies the current promo
 * code as the custom user id. initMdAds sets up the second SDK with the activity and the same
 * promo code. Getters and setters keep the last chosen ASO, CPA and Gaoe task and the CPA detail
 * in memory for other screens.
 */
package com.eltetra.duowanenvelope.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import app.manager.AccountManager
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.CommonString
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean

import ebz.lsds.qamj.AdManager
import ebz.lsds.qamj.os.OffersBrowserConfig
import ebz.lsds.qamj.os.OffersManager

class AdsManager(context: Context) {

    companion object {

        private var mInstance: AdsManager? = null

        /**
         * Synchronized so two threads can't both see null and build two instances; the context
         * passed after the first call is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): AdsManager {
            if (mInstance == null) {
                mInstance = AdsManager(context)
            }
            return mInstance!!
        }

        // The task screens' name: the instance made with the application context.
        @JvmStatic
        fun getInstance(): AdsManager = getInstance(DuowanApp.getInstance())
    }

    /**
     * Only the application context is kept, so the singleton never holds an Activity.
     */
    private val mContext = context.applicationContext
    /**
     * Guards the one-time SDK init; it lives on the singleton, so it stays set for the life of the
     * process.
     */
    private var mIsInitYM = false

    fun initYmAds() {
        if (!mIsInitYM) {
            //填入申请的 AppId 和 AppSecret ，调试模式开启
            AdManager.getInstance(mContext)
                    .init(CommonString.ymAppId, CommonString.ymKey, true)
            //设置广告条横幅的颜色。
            OffersBrowserConfig.getInstance(mContext).setBrowserTitleBackgroundColor(Color.parseColor("#EC772D"))
            //设置 Logo 是否可见。
            OffersBrowserConfig.getInstance(mContext).setLogoVisibility(false)
            OffersBrowserConfig.getInstance(mContext).setPointsLayoutVisibility(false)
            OffersBrowserConfig.getInstance(mContext).setBrowserTitleText("每日任务")
            OffersManager.getInstance(mContext).onAppLaunch()
            mIsInitYM = true
        }
        // Runs outside the guard, so a promo code that appears after the first call is still
        // passed on by a later call; an empty code leaves any earlier id in place.
        val promoCode = AccountManager.getInstance().userInfo.promoCode
        if (!TextUtils.isEmpty(promoCode)) {
            OffersManager.getInstance(mContext).setCustomUserId(promoCode)
        }
    }

    fun initMdAds(activity: Activity) {
        val promoCode = AccountManager.getInstance().userInfo.promoCode
        if (!TextUtils.isEmpty(promoCode)) {
            com.drabevia.sdk.mdsdk.AdManager.getInstance(mContext).init(activity, CommonString.smallAppId, promoCode, CommonString.smallKey)
        } else {
            com.drabevia.sdk.mdsdk.AdManager.getInstance(mContext).init(activity, CommonString.smallAppId, "", CommonString.smallKey)
        }
    }

    // The task the user took last of each kind (set when a list row is applied for, read when
    // another row asks whether to change tasks), and the CPA task's detail.
    private var mAsoTask: AsoBean? = null
    private var mCpaTask: CpaBean? = null
    private var mCpaDetail: CpaDetailBean? = null
    private var mGaoeTask: GaoeBean? = null

    fun getAsoTask(): AsoBean? = mAsoTask

    fun setAsoTask(task: AsoBean?) {
        mAsoTask = task
    }

    fun getCpaTask(): CpaBean? = mCpaTask

    fun setCpaTask(task: CpaBean?) {
        mCpaTask = task
    }

    /**
     * setCurrentCpa and setCurrentCpaDetail are aliases of the plain setters and write the same
     * fields.
     */
    fun setCurrentCpa(task: CpaBean?) = setCpaTask(task)

    fun getCpaDetailBean(): CpaDetailBean? = mCpaDetail

    fun setCpaDetailBean(detail: CpaDetailBean?) {
        mCpaDetail = detail
    }

    fun setCurrentCpaDetail(detail: CpaDetailBean?) = setCpaDetailBean(detail)

    fun getGaoeTask(): GaoeBean? = mGaoeTask

    fun setGaoeTask(task: GaoeBean?) {
        mGaoeTask = task
    }
}
