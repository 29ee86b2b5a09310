/*
 * Shows a daily sign-in page: a row of day cards, a sign button, a rules dialog and a banner list.
 * initViews creates the SignPresenter and asks it for the sign list. The presenter then calls back
 * into this activity through the SignView methods: showSignList or showSignResult after loading,
 * and showSignProgress or showSignError after signing. The streak count lives in signTotalDay, and
 * the loaded list is cached in SignManager. Both are updated locally after a successful sign, so
 * the page changes without a reload.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.BannerImageBean
import com.eltetra.duowanenvelope.bean.response.SignDayBean
import com.eltetra.duowanenvelope.bean.response.SignListBean
import com.eltetra.duowanenvelope.bean.response.SignProgressBean
import com.eltetra.duowanenvelope.view.adapter.BannerAdapter
import com.eltetra.duowanenvelope.view.customView.SignItemView
import app.manager.JumpManager
import app.manager.Router
import app.manager.SignManager
import app.manager.StatManager
import app.mvp.contract.SignCallback
import app.mvp.contract.SignView
import app.ui.dialog.CommonDialog2
import app.ui.dialog.SignDialog
import app.presenter.SignPresenter
import app.sign.widget.SpaceItemDecoration
import app.ui.retry.RetryListener
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_sign.*
import unnamed.CommonUtils

class SignActivity : DuowanBaseActivity(), SignView {
    /**
     * Assigned in initViews; a SignView callback that arrives before that throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter : SignCallback
    /**
     * Set from the server list in showSignList and incremented locally in showSignProgress, so the
     * streak text updates without another request.
     */
    private var signTotalDay = 0
    private lateinit var bannerAdapter: BannerAdapter

    /**
     * Shows "code:message" as the state view hint. Code -999 selects state 2; any other code
     * selects state 3.
     */
    override fun showSignResult(code: Int, errorMessage: String) {
        mStateView.hintText = "$code:$errorMessage"
        when (code) {
            -999 -> mStateView.state = 2
            else -> mStateView.state = 3
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign

    override fun initViews() {
        // Must run before requestSignData below, because that method calls the presenter.
        presenter = SignPresenter(this)
        llSignRule.setOnClickListener {
            val msg = "1、每日可签到1次，连续签到第7天可获得惊喜大红包哟；<br>" +
                    "2、签到奖金由签到即领奖金和签到任务奖金组成，签到奖金均不参与分成；<br>" +
                    "3、签到任务数量有限，先抢先得，抢完即止，请马上抢任务并完成领奖哟~<br>" +
                    "4、当天的签到奖金仅限当天24点前有效，请记得按要求按时领取，逾期不领则视为放弃作废处理；<br>" +
                    "5、如果某天没有签到成功，则需要从第1天开始重新签到（暂无补签机制），请记得每天都来签到哟~<br>" +
                    "6、严禁非正常签到和试玩行为，包括但不限于刷机、外挂等，违者冻结账户并封号处理；<br>" +
                    "7、星河乐园保留在法律允许范围内对签到的规则和奖金的修改权，恕不另行通知；<br>" +
                    "8、最终解释权归星河乐园团队所有。"
            CommonDialog2().apply {
                title = "规则说明"
                message = msg
                iconRes = 0
                closeVisible = false
                buttonText = "我知道了"
                callback = null
            }.showFragment(supportFragmentManager, CommonDialog2.Companion.javaClass.name)
        }
        // Retry repeats the whole request, including the loading state and the page dialog.
        mStateView.retryListener = (object: RetryListener {
            override fun onClickRetry() {
                requestSignData()
            }
        })
        bannerAdapter = BannerAdapter()
        mRvBanner.layoutManager = LinearLayoutManager(this)
        mRvBanner.addItemDecoration(SpaceItemDecoration(this).apply { spacing = 10 })
        mRvBanner.adapter = bannerAdapter
        // The adapter position is the stat label, so the third banner logs "sign_2" to both the pv
        // and uv events before its jumpUrl opens.
        bannerAdapter.setOnItemClickListener { _, _, i ->
            val statManager = StatManager.getInstance()
            statManager.trackEventWithLabel("banner_click_pv", "sign_${i}")
            statManager.trackDailyEventWithLabel("banner_click_uv", "sign_${i}")
            val item = bannerAdapter.getItem(i) as BannerImageBean
            JumpManager.openUrl(this@SignActivity, item.jumpUrl)
        }
        requestSignData()
    }

    /**
     * Puts the state view into loading before the request; showSignList later sets state -1 to
     * show the content.
     */
    private fun requestSignData() {
        mStateView.setLoadingState("")
        presenter.loadSignList()
        Router.showPageDialog(this)
    }

    override fun showSignList(bean: SignListBean) {
        // Cached so that showSignProgress can later reload this list and mark it signed.
        SignManager.getInstance().saveSignList(bean)
        signTotalDay = bean.signTotalDay
        if(bean.isSigned){//若是已经签过到
            val progress = SignManager.getInstance().loadSignProgress()
            // A task_id of 0 is rewritten to -1 and saved, so this refresh runs once for a stored
            // progress rather than on every load.
            if(progress.task_id == 0){
                progress.task_id = -1
                SignManager.getInstance().saveSignProgress(progress)
                refreshFloatView()//发起刷新
            }
        }
        mStateView.state = -1
        var item: SignDayBean? = null
        bean.signList?.let {
            it.forEachIndexed { i, p ->
                val currentDay = (i+1) == bean.ordinal
                if(currentDay){
                    item = p
                }
                val view = SignItemView(this)
                view.isEnabled = currentDay
                view.rootLayout.isEnabled = currentDay
                view.dayView.text = (i+1).toString()
                view.titleView.text = "第${i+1}天"
                view.rewardView.text = "+${p.getTotalReward()}"
                view.findViewById<LinearLayout>(com.eltetra.duowanenvelope.R.id.llUnEnable).visibility = if(!currentDay) View.VISIBLE else View.GONE
                view.findViewById<LinearLayout>(com.eltetra.duowanenvelope.R.id.llToday).visibility = if(currentDay) View.VISIBLE else View.GONE
                // Index 6 (the seventh day) hides the reward text and shows the red-packet image
                // instead. A list with fewer than seven entries has no such card.
                view.rewardView.visibility = if(i != 6) View.VISIBLE else View.GONE
                view.findViewById<ImageView>(com.eltetra.duowanenvelope.R.id.ivRedPackage).visibility = if(i == 6) View.VISIBLE else View.GONE
                // Written on every pass, so the last entry decides it. With seven days and ordinal
                // 3, tvSurprise stays visible; with ordinal 7, it is hidden.
                tvSurprise.visibility = if(currentDay) View.GONE else View.VISIBLE
                // Zero width with weight 1 splits the row evenly. Every card after the first gets
                // a 2dp left margin.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                if(i != 0){
                    params.leftMargin = CommonUtils.dpToPx(this,2F)
                }
                llSignWeek.addView(view,params)
            }
        }
        // item stays null when ordinal matches no index, for example 0. In that case the reward,
        // streak text and button are left untouched.
        item?.let {
            // The seventh day's reward is shown as "???" instead of its amount.
            if(bean.ordinal == 7 ){
                tvSignReward.text = "???"
            }else{
                tvSignReward.text = it.getTotalReward()
            }
            tvSignDay.text = "已连续签到${signTotalDay}天"
            // This if expression both sets up the button and yields the status text.
            tvSignStatus.text = if(bean.isSigned){
                btnSign.isEnabled = false
                btnSign.text = "签到成功"
                btnSign.setTextColor(Color.parseColor("#BEBEBE"))
                ivSigned.visibility = View.VISIBLE
                "今日已签到"
            }else{
                btnSign.isEnabled = true
                btnSign.text = "签到领钱 >"
                btnSign.setTextColor(Color.parseColor("#FFC600"))
                ivSigned.visibility = View.GONE
                "今日可签到"
            }
        }
        // Reassigned on each list load; a tap only asks the presenter to sign, and the result
        // comes back through showSignProgress or showSignError.
        btnSign.setOnClickListener {
            val statManager = StatManager.getInstance()
            statManager.trackEvent("sign_first_click_btn_pv")
            statManager.trackDailyEvent("sign_first_click_btn_uv")
            presenter.signToday()
        }
        bannerAdapter.setNewData(bean.bannerList as MutableList<Any?>?)
    }

    /**
     * Logs the failed-click events, toasts the presenter's message and refreshes the float view.
     * The button state is left as it was.
     */
    override fun showSignError(errorMessage: String) {
        val statManager = StatManager.getInstance()
        statManager.trackEvent("sign_first_click_failed_pv")
        statManager.trackDailyEvent("sign_first_click_failed_uv")
        AppUtils.showShortToast(errorMessage)
        refreshFloatView()
    }

    /**
     * Repeats the signed branch of showSignList locally and updates the cache. For example, a
     * streak of 4 becomes 5 and the button is disabled, then the sign dialog opens.
     */
    override fun showSignProgress(bean: SignProgressBean) {
        val statManager = StatManager.getInstance()
        statManager.trackEvent("sign_first_click_success_pv")
        statManager.trackDailyEvent("sign_first_click_success_uv")
        val signList = SignManager.getInstance().loadSignList()
        signList?.isSigned = true
        SignManager.getInstance().saveSignList(signList)
        btnSign.text = "签到成功"
        btnSign.setTextColor(Color.parseColor("#BEBEBE"))
        ivSigned.visibility = View.VISIBLE
        tvSignStatus.text = "今日已签到"
        signTotalDay++
        tvSignDay.text = "已连续签到${signTotalDay}天"
        btnSign.isEnabled = false
        refreshFloatView()
        SignDialog.show(supportFragmentManager, null)
    }

    companion object {
        /**
         * Logs the page pv and uv events before the activity is launched, so each call to start is
         * counted even before the page loads.
         */
        fun start(context:Context) {
            val statManager = StatManager.getInstance()
            statManager.trackEvent("sign_page_pv")
            statManager.trackDailyEvent("sign_page_uv")
            context.startActivity(Intent(context, SignActivity::class.java))
        }
    }
}
