/*
 * Shows the steps of one add-fans reward task and starts it in WeChat. The task arrives as a
 * serializable FansTaskBean in the launching Intent. initViews fills the texts, copy and
 * long-press handlers and a horizontal image gallery from the task's AddFansAd, then creates the
 * presenter. Each onResume shows a loading view and asks the presenter whether the ad was
 * rewarded; showRewarded closes it and, once finished, locks the button and posts a refresh event.
 * openWeChat loads an offer-wall implementation and calls its startAddFansForHostSDK method by
 * reflection with the ad as JSON.
 */
package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SdkFansRefreshEvent
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.view.adapter.HorImagesAdapter

import ebz.lsds.qamj.os.df.AddFansAd

import app.listener.HorImageClickListener
import app.mvp.contract.IndexCallback
import app.mvp.contract.SwitchView
import app.sign.widget.SpaceItemDecoration
import app.presenter.StatusPresenter
import app.manager.StatManager
import app.storage.ClipboardUtil
import app.storage.LogUtils
import app.event.EventBusHolder
import app.util.AppUtils
import app.offers.proxy.callback.DiyOfferWallClient

import unnamed.FansLongClickListener
import unnamed.SdkFansClickListener

import java.lang.reflect.Method

/**
 * Acts as the SwitchView of a StatusPresenter, which answers checkRewarded through showRewarded.
 */
class SdkFansActivity:DuowanBaseActivity(), SwitchView {
    override lateinit var presenter:IndexCallback
    lateinit var addFansAd: AddFansAd
    @JvmField var taskCompleted = false;

    companion object{
        /**
         * Intent extra key whose value is the serializable FansTaskBean read back in initViews.
         */
        const val KEY_TASK = "KEY_TASK"

        /** Opens an add-fans task (the older task lists). */
        @JvmStatic
        fun start(context: Context, task: FansTaskBean) {
            val intent = Intent(context, SdkFansActivity::class.java)
            intent.putExtra(KEY_TASK, task)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sdk_fans
    }

    /**
     * Every resume asks for the task status again, so coming back from WeChat updates the button.
     * The loading shown here is dismissed in showRewarded.
     */
    override fun onResume() {
        super.onResume()
        if (addFansAd != null) {
            showLoading("")
            presenter.checkRewarded(addFansAd.id)
        }
    }

    override fun initViews() {
        // Without the task extra there is nothing to show, so the activity finishes before any
        // view or presenter is set up.
        val task = intent.getSerializableExtra(KEY_TASK)
        if (task == null){
            finish()
            return
        }
        this.addFansAd = (task as FansTaskBean).addFansAd
        // The presenter is created only after addFansAd is set, because onResume passes
        // addFansAd.id to it.
        presenter = StatusPresenter(this)

        // The views share one click listener class, and the index 0 to 3 passed with this activity
        // tells each use apart.
        findViewById<LinearLayout>(R.id.llCustomerService).setOnClickListener(SdkFansClickListener(0, this));
        AppUtils.loadImageWithDefault(findViewById<ImageView>(R.id.ivIcon), addFansAd.iconUrl)

        findViewById<TextView>(R.id.tvTitle).text = addFansAd.name
        findViewById<TextView>(R.id.tvSubTitle).text = ("今天已有" +
                addFansAd.rewardsCount + "人获得奖励")
        // points is scaled by 0.01 and printed to two decimals, e.g. 150 points becomes "+1.50元".
        findViewById<TextView>(R.id.tvTotalReward).text = "+" +
                java.lang.String.format("%.2f", addFansAd.points * 0.01f) + "元"
        findViewById<TextView>(R.id.tvPrecautions).text = "1.务必按照步骤要求操作，否则无法领奖" +
                "\n2.严禁非正常试玩行为，包括但不限于刷机，" +
                "\n外挂等，违者冻结账户并封号处理"

        // Bundled step drawables used only when the ad carries no flow-chart list of its own.
        val staticImages = ArrayList<Any>()
        // A type other than these three keeps the step tips from the layout and leaves
        // staticImages empty.
        when(addFansAd.type){
            // subscribe to a WeChat official account
            162 -> {
                findViewById<TextView>(R.id.tvStepTips1).text =
                    "复制以下微信公众号，粘贴到微信公众号添加界面，搜索并关注"
                findViewById<TextView>(R.id.tvStepTips2).text =
                    "再复制以下关键字，发送给关注的微信公众号"

                staticImages.add(R.drawable.subscribe_we_chat_public_number_step_1)
                staticImages.add(R.drawable.subscribe_we_chat_public_number_step_2)
                staticImages.add(R.drawable.subscribe_we_chat_public_number_step_3)
                staticImages.add(R.drawable.subscribe_we_chat_public_number_step_4)
                staticImages.add(R.drawable.subscribe_we_chat_public_number_step_5)
            }
            // open a WeChat mini program
            165 -> {
                findViewById<TextView>(R.id.tvStepTips1).text =
                    "长按复制以下小程序名称，粘贴到微信小程序添加界面，搜索并打开"
                findViewById<TextView>(R.id.tvStepTips2).text =
                    "再复制以下关键字，发送给打开的小程序的兑奖入口或客服入口"

                staticImages.add(R.drawable.open_we_chat_mini_program_step_1)
                staticImages.add(R.drawable.open_we_chat_mini_program_step_2)
                staticImages.add(R.drawable.open_we_chat_mini_program_step_3)
                staticImages.add(R.drawable.open_we_chat_mini_program_step_4)
                staticImages.add(R.drawable.open_we_chat_mini_program_step_5)

            }
            // add a WeChat personal account
            171 -> {
                findViewById<TextView>(R.id.tvStepTips1).text =
                    "复制以下微信号，粘贴到好友添加界面，搜索并添加"
                findViewById<TextView>(R.id.tvStepTips2).text =
                    "再复制以下关键字，发送给添加的好友"

                staticImages.add(R.drawable.add_we_chat_personal_account_step_1)
                staticImages.add(R.drawable.add_we_chat_personal_account_step_2)
                staticImages.add(R.drawable.add_we_chat_personal_account_step_3)
                staticImages.add(R.drawable.add_we_chat_personal_account_step_4)
                staticImages.add(R.drawable.add_we_chat_personal_account_step_5)
            }
        }

        // The third tip, the account and the keyword always come from the ad, whatever its type.
        findViewById<TextView>(R.id.tvStepTips3).text =
            addFansAd.taskStepTips
        findViewById<TextView>(R.id.tvAccount).text = addFansAd.targetId
        findViewById<TextView>(R.id.tvKeyWord).text = addFansAd.replyContent
        findViewById<TextView>(R.id.tvAccount).setOnLongClickListener(FansLongClickListener(0, this));
        findViewById<TextView>(R.id.tvCopyAccount).setOnClickListener(SdkFansClickListener(1, this));
        findViewById<TextView>(R.id.tvKeyWord).setOnLongClickListener(FansLongClickListener(1, this));
        findViewById<TextView>(R.id.tvCopyKeyWord).setOnClickListener(SdkFansClickListener(2, this));
        findViewById<Button>(R.id.btnOpen).setOnClickListener(SdkFansClickListener(3, this));
        // Horizontal gallery with 3f spacing between items; tapping an item goes to
        // HorImageClickListener with the adapter.
        findViewById<RecyclerView>(R.id.rvImages).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvImages).addItemDecoration(
            SpaceItemDecoration(this).apply { setSpacing(3f) })

        val imagesAdapter = HorImagesAdapter()
        findViewById<RecyclerView>(R.id.rvImages).adapter = imagesAdapter
        imagesAdapter.setOnItemClickListener(
            HorImageClickListener(this, imagesAdapter))
        // The ad's own flow-chart list wins when it has entries; with a null or empty list a
        // type-162 ad shows its five bundled drawables instead.
        if (
            addFansAd.taskFlowChartList == null ||
            addFansAd.taskFlowChartList.isEmpty()
        ){
            imagesAdapter.setNewData(staticImages);
        }else{
            // Copied into a new ArrayList<Any> so the same adapter call takes both resource ids
            // and the ad's list entries.
            imagesAdapter.setNewData(ArrayList<Any>(addFansAd.taskFlowChartList));
        }
    }

    /**
     * Logs a click count and a daily unique count before trying to open WeChat for the task.
     */
    fun openWeChat() {
        StatManager.getInstance().trackEvent("sdk_fans_open_click_pv")
        StatManager.getInstance().trackDailyEvent("sdk_fans_open_click_uv")
        val client: DiyOfferWallClient = DiyOfferWallClient.getInstance(
            this
        )
        if (addFansAd != null) {
            try {
                // loadImpl runs first, because implClass and implInstance are read right after it;
                // the method is looked up by name with one String parameter.
                client.loadImpl()
                val startAddFansForHostSDKMethod: Method = client.implClass.getMethod(
                    "startAddFansForHostSDK",
                    String::class.java
                )
                val result = startAddFansForHostSDKMethod.invoke(
                    client.implInstance,
                    addFansAd.toJsonString()
                )
                // The returned object is read as text and parsed as an Int, where 0 is success,
                // e.g. a result of 4 is reported as an error and logged with the not-installed
                // description; a null result is ignored.
                if (result != null) {
                    val errorCode = result.toString().toInt()
                    // 0 means success
                    if (errorCode !=
                        0
                    ) {
                        StatManager.getInstance().reportError(IllegalStateException("打开微信失败 $errorCode"))
                        LogUtils.logInfo("错误代码: $errorCode 错误描述: ${
                            when (errorCode) {
                                1 -> "传入的数据无效"
                                4 -> "检测到您尚未安装微信"
                                8 -> "获取打开微信的 Intent 失败"
                                16 -> "打开微信失败"
                                else -> ""
                            }
                        }, errorCode, message")
                    }
                }
            } catch (e: Throwable) { }
        }
    }

    /**
     * A null content puts an empty string on the clipboard; the toast comes before openWeChat.
     */
    fun copyAndOpenWeChat(content: String?) {
        ClipboardUtil.copyText(content ?: "")
        AppUtils.showToast("已复制成功，正在打开微信...")
        openWeChat()
    }

    /**
     * Ends the loading begun in onResume. A false result only records the flag and does not change
     * the button.
     */
    override fun showRewarded(finished: Boolean) {
        this.taskCompleted = finished
        dismissLoading()
        if (finished){
            // The button text and the disabled background are the only signs of completion on this
            // screen.
            findViewById<Button>(R.id.btnOpen).text = "已完成任务并自动发奖"
            findViewById<Button>(R.id.btnOpen).setBackgroundResource(
                R.drawable.common_corner_36_angle_0_spbg_disable)
            // Tells other EventBus subscribers that this task's state changed so they can reload
            // it.
            EventBusHolder.getInstance().post(SdkFansRefreshEvent())
        }
    }

}
