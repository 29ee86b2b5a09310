package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventBusHolder
import app.listener.GaoeCountDownTimer
import app.listener.GaoePermissionCallback
import app.mvp.contract.GaoeCallback
import app.mvp.contract.GaoeView
import app.presenter.GaoePresenter
import app.storage.PermissionHelper
import app.storage.StorageUtils
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.GaoeRefreshEvent
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.view.adapter.SubmitFromAdapter

/**
 * The detail page of an applied Gaoe (high-reward) task, written from its callers: TaskListFragment
 * opens it with the extras key_task_id, key_task_platform and the optional key_task_detail (loaded
 * through the presenter when absent); GaoePresenter reports through GaoeView; GaoePermissionCallback
 * picks a screenshot per request code (the audit picture's index); GaoeCountDownTimer shows the time
 * left in tvTime and sets timedOut; SubmitFromAdapter fills the form fields through GaoeFormWatcher.
 * Submitting uploads the screenshots (upload type 1: PUT to each picture's URL; 2: Qiniu), then hands
 * the form in for review; back asks before giving the task up.
 */
class GaoeActivity : DuowanBaseActivity(), GaoeView {
    override lateinit var presenter: GaoeCallback
    var taskId: String = ""
    var platform: String = ""
    var detail: GaoeDetailBean? = null
    var timedOut: Boolean = false
    private var timer: GaoeCountDownTimer? = null
    private val formAdapter = SubmitFromAdapter()
    /** The picked screenshot of each audit picture, by index. */
    private val paths = ArrayList<String>()

    companion object {
        @JvmStatic
        fun getUploadTypeAuditPics(): Int = 1

        @JvmStatic
        fun getUploadTypeQiniu(): Int = 2

        /** Opens a held high-value task, with its detail when the apply answer had one (the older task lists). */
        @JvmStatic
        fun start(context: Context, bean: GaoeBean, detail: GaoeDetailBean?) {
            val intent = Intent(context, GaoeActivity::class.java)
            intent.putExtra("key_task_id", bean.adkey)
            intent.putExtra("key_task_platform", bean.platform)
            if (detail != null) {
                intent.putExtra("key_task_detail", detail)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_gaoe

    override fun initViews() {
        GaoePresenter(this)
        taskId = intent.getStringExtra("key_task_id") ?: ""
        platform = intent.getStringExtra("key_task_platform") ?: ""
        detail = intent.getSerializableExtra("key_task_detail") as GaoeDetailBean?
        findViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rvGaoeForm).run {
            layoutManager = LinearLayoutManager(this@GaoeActivity)
            adapter = formAdapter
        }
        findViewById<View>(R.id.btnGaoeSubmit).setOnClickListener { submit() }
        val bean = detail
        if (bean == null) {
            findViewById<TextView>(R.id.tvGaoeName).text = taskId
            findViewById<Button>(R.id.btnGaoeLink).visibility = View.GONE
            presenter.deleteGaoe(platform, taskId)
        } else {
            showGaoeDetail(bean)
        }
    }

    override fun showGaoeDetail(detail: GaoeDetailBean) {
        this.detail = detail
        val bean = detail
        AppUtils.loadImageWithDefault(findViewById<ImageView>(R.id.ivGaoeIcon), bean.icon)
        findViewById<TextView>(R.id.tvGaoeName).text = bean.name
        findViewById<TextView>(R.id.tvGaoeSlogan).text = bean.slogan
        findViewById<TextView>(R.id.tvGaoeReward).text = "+" + String.format("%.2f", bean.reward) + "元"
        val steps = StringBuilder()
        bean.stepInfos?.forEachIndexed { index, step ->
            steps.append(index + 1).append(". ").append(step.tips).append('\n')
        }
        if (!TextUtils.isEmpty(bean.precautions)) {
            steps.append(bean.precautions)
        }
        findViewById<TextView>(R.id.tvGaoeSteps).text = steps
        val button = findViewById<Button>(R.id.btnGaoeLink)
        if (TextUtils.isEmpty(bean.link)) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
            button.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.link)))
            }
        }
        // One slot per audit picture: a tap picks the screenshot (request code = its index).
        val pics = findViewById<LinearLayout>(R.id.llGaoePics)
        pics.removeAllViews()
        paths.clear()
        bean.auditPics?.forEachIndexed { index, pic ->
            paths.add("")
            val slot = layoutInflater.inflate(R.layout.item_gaoe_pic, pics, false) as ImageView
            AppUtils.loadImageWithDefault(slot, pic.demo)
            slot.setOnClickListener {
                if (timedOut) showTimeoutDialog()
                else PermissionHelper.requestPermissions(this, PermissionHelper.storagePermissions, GaoePermissionCallback(this, index))
            }
            pics.addView(slot)
        }
        formAdapter.setNewData(bean.submitForm?.let { ArrayList<Any?>(it) })
        timer?.cancel()
        if (bean.timeOut > 0) {
            val left = bean.timeOut * 1000 - System.currentTimeMillis()
            timer = GaoeCountDownTimer(this, left, 1000, left, 1000).apply { start() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || requestCode !in paths.indices) return
        val path = StorageUtils.getPathFromUri(this, data?.data) ?: return
        paths[requestCode] = path
        AppUtils.loadImageWithDefault(findViewById<LinearLayout>(R.id.llGaoePics).getChildAt(requestCode) as ImageView, path)
    }

    /** Uploads the screenshots the way the task's upload type says; the form follows once they are up. */
    private fun submit() {
        val bean = detail ?: return
        if (timedOut) {
            showTimeoutDialog()
            return
        }
        if (paths.any { it.isEmpty() }) {
            AppUtils.showShortToast(getString(R.string.please_upload_screenshot))
            return
        }
        showLoading("上传中...")
        if (bean.uploadInfo?.uploadType == getUploadTypeQiniu()) {
            presenter.submitGaoePics(taskId, bean.uploadInfo.qiniuToken ?: "", paths)
        } else {
            presenter.submitGaoeAudit(taskId, bean.auditPics ?: ArrayList(), paths)
        }
    }

    /** The screenshots are up (type 1: at their URLs, no keys; type 2: the Qiniu keys): the form is handed in. */
    override fun showGaoeList(refresh: Int, list: List<String>) {
        presenter.submitGaoeForm(platform, taskId, refresh, list.joinToString(","), detail?.submitForm ?: ArrayList())
    }

    override fun showGaoeWarning(refresh: Int, message: String) {
        dismissLoading()
        AppUtils.showShortToast(message)
    }

    /** The form was handed in: the task waits for review. */
    override fun hideGaoeRefresh() {
        dismissLoading()
        AppUtils.showShortToast("提交成功，请等待审核")
        EventBusHolder.getInstance().post(GaoeRefreshEvent())
        finish()
    }

    /** The form was refused. */
    override fun showGaoeSuccess(message: String) {
        dismissLoading()
        AppUtils.showShortToast(message)
    }

    /** The detail could not be loaded. */
    override fun showGaoeNotice(message: String) {
        AppUtils.showShortToast(message)
        finish()
    }

    /** The task was given up. */
    override fun onGaoeDone() {
        dismissLoading()
        EventBusHolder.getInstance().post(GaoeRefreshEvent())
        finish()
    }

    override fun showGaoeFailure(message: String) {
        dismissLoading()
        AppUtils.showShortToast(message)
    }

    override fun showGaoeEmpty() {
        AppUtils.showShortToast("验证码已发送")
    }

    override fun showGaoeError(refresh: Int, message: String) {
        AppUtils.showShortToast(message)
    }

    override fun showGaoeRefresh() {
    }

    override fun showGaoeToast(message: String) {
        AppUtils.showShortToast(message)
    }

    fun showTimeoutDialog() {
        val dialog = CommonDialog()
        dialog.setTitle("任务超时")
        dialog.setMessage("任务已超时,请重新申请或更换其他任务")
        dialog.setBtnText("确认")
        dialog.setOkListener { finish() }
        dialog.showDialog(supportFragmentManager)
    }

    /** Asks before giving the task up. */
    override fun onBackPressed() {
        val dialog = CommonHintDialog()
        dialog.setTitle("任务提示")
        dialog.setContent("确定要放弃此任务吗？", 16)
        dialog.setNegativeText("放弃")
        dialog.setPositiveText("继续做任务")
        dialog.setResultListener { _, confirm ->
            if (!confirm) {
                showLoading("")
                presenter.saveGaoeInfo(platform, taskId)
            }
        }
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
