/*
 * Shows the "about us" page, painting it first from a JSON copy kept in SecurePrefs and then
 * refreshing it from the presenter. initViews must find every view before anything is bound,
 * because bindAboutUs writes to the lateinit fields. When the presenter delivers data through
 * showAboutUs, the page is rebound and the JSON is written back under the same key, so the next
 * visit starts from the newest copy. The title, user-agreement and privacy-policy views each get a
 * ClickListener whose index picks its action.
 */
package com.eltetra.duowanenvelope.view

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.manager.Router
import app.mvp.contract.ActionListener
import app.mvp.contract.AboutUsView
import app.presenter.AboutPresenter
import com.eltetra.duowanenvelope.util.JsonUtil
import app.storage.SecurePrefs
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.AboutUs
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : DuowanBaseActivity(), AboutUsView {
    companion object {
    }

    override lateinit var presenter: ActionListener
    lateinit var llTitle: LinearLayout
    lateinit var tvQQ: TextView
    lateinit var tvQQGroup: TextView
    lateinit var tvOfficWeb: TextView
    lateinit var imgLogo: ImageView
    lateinit var tvUserAgreement: TextView

    // One key for both the read in initViews and the write in showAboutUs; changing one without
    // the other loses the cached copy.
    val cacheKey = "about_us"

    override fun showAboutUs(us: AboutUs) {
        bindAboutUs(us)
        // The cache is written only after a successful bind, so it always holds the last data the
        // presenter returned.
        val json = JsonUtil.instance.toJson(us)
        SecurePrefs.putSecureString(cacheKey, json)
    }

    fun bindAboutUs(us: AboutUs) {
        tvQQ.text = us.qqNumber
        tvQQGroup.text = us.qqGroup
        tvOfficWeb.text = us.officialWebsite
        AppUtils.loadImageWithDefault(imgLogo, us.logo)
    }


    override fun showError(errorMessage: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initViews() {
        presenter = AboutPresenter(this)
        llTitle = findViewById(R.id.llTitle)
        tvQQ = findViewById(R.id.tv_qq)
        tvQQGroup = findViewById(R.id.tv_qq_group)
        tvOfficWeb = findViewById(R.id.tv_net)
        imgLogo = findViewById(R.id.img_logo)
        tvUserAgreement = findViewById(R.id.tv_about_us_user_agreement)
        // An empty string means nothing is cached yet, and the check below then leaves the views
        // unbound until the presenter answers.
        val aboutUsJson = SecurePrefs.getSecureString(cacheKey, "")

        if (!TextUtils.isEmpty(aboutUsJson)) {
            val us = JsonUtil.instance.fromJson(aboutUsJson, AboutUs::class.java)
            bindAboutUs(us);
        }
        // The indexes 0, 1 and 2 must match the branches in ClickListener: back, user agreement
        // and privacy policy.
        llTitle.setOnClickListener(ClickListener(0, this))
        tvUserAgreement.setOnClickListener(ClickListener(1, this))
        tvPrivacyPolicy.setOnClickListener(ClickListener(2, this))
        // Called after the cached copy is bound, so fresh data from the presenter replaces it
        // rather than being overwritten by it.
        presenter.execute()
        Router.showPageDialog(this)
    }
}
