package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

/**
 * The detail page of an applied Gaoe (high-reward) task, written from its caller TaskListFragment:
 * opened with the extras key_task_id, key_task_platform and the optional key_task_detail. It shows the detail and opens the task link.
 */
class GaoeActivity : DuowanBaseActivity() {
    var taskId: String = ""
    var platform: String = ""
    var detail: GaoeDetailBean? = null

    override fun getLayoutId(): Int = R.layout.activity_gaoe

    override fun initViews() {
        taskId = intent.getStringExtra("key_task_id") ?: ""
        platform = intent.getStringExtra("key_task_platform") ?: ""
        detail = intent.getSerializableExtra("key_task_detail") as GaoeDetailBean?
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        val bean = detail
        if (bean == null) {
            findViewById<TextView>(R.id.tvGaoeName).text = taskId
            findViewById<Button>(R.id.btnGaoeLink).visibility = View.GONE
            return
        }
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
            button.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.link)))
            }
        }
    }
}
