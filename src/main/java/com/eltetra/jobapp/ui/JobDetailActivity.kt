package com.eltetra.jobapp.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eltetra.duowanenvelope.base.BaseActivity
import com.eltetra.jobapp.R
import com.eltetra.jobapp.bean.JobBean
import com.eltetra.jobapp.bean.JobDetailBean
import com.eltetra.jobapp.data.JobDetailSource
import com.eltetra.jobapp.ui.dialog.TipDialog
import com.eltetra.commonlib.widget.Toolbar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JobDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_job_detail

    /**
     * Kept when the detail never loads or the company name is null or empty.
     */
    private var contactEmail = "resume@jobs.example"

    companion object LAUNCHER {
        private val EXTRA_KEY_DATA = "KEY_DATA"

        fun start(context: Context, data: JobBean) {
            val intent = Intent(context, JobDetailActivity::class.java)
            intent.putExtra(EXTRA_KEY_DATA, data)
            context.startActivity(intent)
        }

        @JvmStatic
        fun bindJobDetail(activity: JobDetailActivity, detail: JobDetailBean) {
            // Submit and the content area are switched on only here, once a detail has been bound.
            activity.findViewById<Button>(R.id.btnSubmit).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvJobTitle).text = detail.title
            activity.findViewById<TextView>(R.id.tvReward).text = detail.reward
            // Drops everything from the first ".0" onward; for example "10:00:00.0" becomes
            // "10:00:00".
            if (detail.updateDate.contains(".0")) {
                detail.updateDate  = detail.updateDate.substring(0, detail.updateDate.indexOf(".0"))
            }
            activity.findViewById<TextView>(R.id.tvDate).text = detail.updateDate
            activity.findViewById<TextView>(R.id.tvCompany).text = detail.from
            val tvContent: TextView = activity.findViewById(R.id.tvContent)
            val jobContent = detail.jobContent
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices fall back to the
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.text = Html.fromHtml(jobContent, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvContent.text = Html.fromHtml(jobContent)
            }
            val fromName: String? = detail.from
            if (!fromName.isNullOrEmpty()) {
                // Contact address derived from the company name
                val name: Int = Math.abs(fromName.hashCode())
                activity.contactEmail = "${name % 1000000000 + 508204264}@qq.com"
            }
        }
    }

    override fun initViews() {
        findViewById<Toolbar>(R.id.mToolbar).setTitle("兼职详情")
        findViewById<Toolbar>(R.id.mToolbar).setBack(R.mipmap.icon_back)
        // Without the parcelable the screen cannot load anything, so it closes, and the return
        // stops the rest of initViews from running.
        val detail = intent.getParcelableExtra<JobBean>(EXTRA_KEY_DATA) ?: run {
            finish()
            return
        }
        if (detail.detailUrl.startsWith("http://")) {
            detail.detailUrl = detail.detailUrl.split("http://").joinToString("https://")
        }
        // The loading state is shown before the request starts.
        showLoading()
        Observable.create(JobDetailSource(detail.detailUrl))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JobDetailObserver(this))
    }

    fun submitJob(view: View) {
        val dialog = TipDialog()
        dialog.title = "报名方式"
        val content = "请发送个人简历到以下邮箱：<br> $contactEmail"
        dialog.content = content
        dialog.confirmText = "我知道了"
        dialog.showCancel = false
        val fm = this@JobDetailActivity.supportFragmentManager
        val tag = TipDialog::class.java.name
        val fragmentTransaction = fm.beginTransaction()
        // A dialog already added under the same tag is removed in the same transaction, so only
        // one copy is ever shown.
        val prevFragment: Fragment? = fm.findFragmentByTag(tag)
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment)
        }
        // Resets the dismiss flags of a dialog fragment instance via reflection
        try {
            val cls = Class.forName("androidx.fragment.app.DialogFragment")
            val method = cls.getConstructor()
            val obj = method.newInstance()
            (cls.getDeclaredField("mDismissed")).run {
                isAccessible = true
                set(obj, false)
            }
            (cls.getDeclaredField("mShownByMe")).run {
                isAccessible = true
                set(obj, false)
            }
        } catch (e: Exception) {
            (e as java.lang.Throwable).printStackTrace()
        }
        fragmentTransaction.add(dialog, tag)
        // Allowing state loss keeps the commit from throwing if this runs after the state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun initData() {
    }
}
