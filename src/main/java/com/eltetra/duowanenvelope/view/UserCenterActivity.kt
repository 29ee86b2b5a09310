/*
 * Shows the user's account page, sends each of its rows to another screen, and drives the
 * app-update flow. onCreate registers the screen on the event bus, builds the presenter, binds the
 * views and sets up the downloader; onResume then fills the header from the cached user info.
 * Tapping the update row asks the presenter to check, and havaUpdata then either opens the update
 * dialog or shows a toast that the app is current. An UpdateEvent starts a download whose progress
 * is shown in a label and whose finished file goes to the installer; onDestroy cancels that
 * download and unregisters.
 */
package com.eltetra.duowanenvelope.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.UpdateEvent
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.contract.UserCenterContract
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.image.DuowanImage
import app.manager.AccountManager
import app.manager.ApkInstaller
import com.eltetra.duowanenvelope.presenter.UserCenterPresenter
import com.eltetra.duowanenvelope.util.FileUtil
import com.eltetra.duowanenvelope.util.LogUtil
import com.eltetra.duowanenvelope.util.StartUtils
import app.ui.dialog.UpdateDialog

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the contract's view for the presenter and as the one click listener for every tappable
 * row, so onClick tells taps apart by view id.
 */
class UserCenterActivity : DuowanBaseActivity(), UserCenterContract.View, View.OnClickListener {

    /**
     * View references bound in onCreate; being lateinit, reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llUserCenter: LinearLayout
    private lateinit var tvId: TextView
    private lateinit var tvMoney: TextView
    private lateinit var imgCover: ImageView
    private lateinit var tvExtractionProgress: TextView
    private lateinit var imgExtraction: ImageView
    private lateinit var imgExtractionRight: ImageView
    private lateinit var tvAccountDetial: TextView
    private lateinit var imgAccountDetial: ImageView
    private lateinit var imgAccountDetialRight: ImageView
    private lateinit var tvUpdata: TextView
    private lateinit var imgUpdata: ImageView
    private lateinit var imgUpdataRight: ImageView
    private lateinit var tvAboutUs: TextView
    private lateinit var imgAboutUs: ImageView
    private lateinit var imgAboutUsRight: ImageView
    private lateinit var tvWithdraw: TextView
    private lateinit var tvVersion: TextView
    private lateinit var tvDownloading: TextView


    /**
     * Assigned in onCreate, constructed with this activity as its view.
     */
    override lateinit var presenter: UserCenterContract.Presenter

    /**
     * Fetched once in onCreate, so every onResume renders from this same reference rather than
     * asking the account manager again.
     */
    private lateinit var mUserInfo: UserInfo
    private var updateInfo: UpdateInfo = UpdateInfo()
    /**
     * Id of the latest download started in update; onDestroy cancels it, and it stays 0 if no
     * download ever started.
     */
    private var downloadId = 0

    override fun getLayoutId(): Int = R.layout.activity_user_center_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so update can receive events; the matching unregister is
        // in onDestroy.
        DuowanEvent.eventBus.register(this)
        presenter = UserCenterPresenter(this)

        mUserInfo = AccountManager.getInstance().getUserInfo()

        llUserCenter = findViewById(R.id.ll_user_back)
        tvId = findViewById(R.id.tv_user_id)
        tvMoney = findViewById(R.id.tv_money)
        imgCover = findViewById(R.id.img_user_cover)
        tvExtractionProgress = findViewById(R.id.tv_extraction_progress)
        imgExtraction = findViewById(R.id.img_extraction_progress)
        imgExtractionRight = findViewById(R.id.img_extraction_progress_right)
        tvAccountDetial = findViewById(R.id.tv_account_detail)
        imgAccountDetial = findViewById(R.id.img_account_detail)
        imgAccountDetialRight = findViewById(R.id.img_account_detail_right)
        tvUpdata = findViewById(R.id.tv_updata)
        imgUpdata = findViewById(R.id.img_version_updata)
        imgUpdataRight = findViewById(R.id.img_updata_right)
        tvAboutUs = findViewById(R.id.tv_about_us)
        imgAboutUs = findViewById(R.id.img_about_us)
        imgAboutUsRight = findViewById(R.id.img_about_us_right)
        tvWithdraw = findViewById(R.id.tv_withdraw)
        tvVersion = findViewById(R.id.tv_version)
        tvDownloading = findViewById(R.id.tv_downloading)

        // Must run after every findViewById above, since initClick reads the lateinit views.
        initClick()
        // Sets up the downloader here so it is ready before update calls PRDownloader.download.
        PRDownloader.initialize(applicationContext)
    }

    fun initClick() {
        tvExtractionProgress.setOnClickListener(this)
        imgExtraction.setOnClickListener(this)
        imgExtractionRight.setOnClickListener(this)
        tvAccountDetial.setOnClickListener(this)
        imgAccountDetial.setOnClickListener(this)
        imgAccountDetialRight.setOnClickListener(this)
        tvAboutUs.setOnClickListener(this)
        imgAboutUs.setOnClickListener(this)
        imgAboutUsRight.setOnClickListener(this)
        tvUpdata.setOnClickListener(this)
        imgUpdata.setOnClickListener(this)
        imgUpdataRight.setOnClickListener(this)
        llUserCenter.setOnClickListener(this)
        imgCover.setOnClickListener(this)
        tvId.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, and a null view falls to the else branch. Each row's text, icon and arrow
        // share one branch, so a tap anywhere on the row has the same effect.
        when (v?.id) {
            // 账户明细
            R.id.tv_account_detail, R.id.img_account_detail, R.id.img_account_detail_right -> {
                StartUtils.startActivity(this, AccountDetailActivity::class.java)
            }
            // 提现进度
            R.id.tv_extraction_progress, R.id.img_extraction_progress, R.id.img_extraction_progress_right -> {
                StartUtils.startActivity(this, ExtractionProgressActivity::class.java)
            }
            // 关于我们
            R.id.tv_about_us, R.id.img_about_us, R.id.img_about_us_right -> {
                StartUtils.startActivity(this, AboutUsActivity::class.java)
            }
            // 检查更新
            R.id.tv_updata, R.id.img_version_updata, R.id.img_updata_right -> {
                presenter.checkUpdata()
            }
            // 返回
            R.id.ll_user_back -> {
                this.finish()
            }
            // 更改信息
            R.id.img_user_cover, R.id.tv_user_id -> {
                // Profile editing needs a session, so logged-out users are sent to login instead.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    toLoginActivity()
                } else {
                    StartUtils.startActivity(this, ChangeMessageActivity::class.java)
                }
            }
            // 提现
            R.id.tv_withdraw -> {
                StartUtils.startActivity(this, WithdrawActivity::class.java)
            }
            else -> {

            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun initView() {
        tvVersion.text = "v 0.2.5"
        if (AccountManager.getInstance().isLoggedIn()) {
            if (mUserInfo.headImageUrl != "") {
                DuowanImage.with(imgCover)
                        .load(mUserInfo.headImageUrl)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(imgCover)
            }

            // The balance is shown with two decimals; for example, 12.5 becomes 12.50.
            tvMoney.text = "\uFFE5 ${String.format("%.2f", mUserInfo.balance)}"
            tvId.text = "ID: ${mUserInfo.promoCode}"
            // setOnClickListener in initClick already made this view clickable. Because onResume
            // runs after onCreate, this flag decides the final state, and when it is false a tap
            // on withdraw never reaches onClick.
            tvWithdraw.isClickable = true
        } else {
            tvId.text = "未登录"
            tvWithdraw.isClickable = false
        }
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * A null result, or one with an empty url, counts as up to date and only shows the latest
     * toast; otherwise the dialog opens with that info.
     */
    override fun havaUpdata(data: UpdateInfo?) {
        updateInfo.copy(data)
        if (data != null && !TextUtils.isEmpty(data.url)) {
            showDialog(data)
        } else {
            latest()
        }
    }

    /**
     * Delivered on the main thread, so update itself can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: UpdateEvent) {
        // An empty URL is ignored, so no download starts and downloadId is left unchanged.
        if (TextUtils.isEmpty(event.updateUrl)) {
            return
        }
        val dirPath = FileUtil.getDownloadPath()
        val fileName = FileUtil.getNameFromUrl(event.updateUrl)
        // The returned id replaces any earlier one, so onDestroy cancels only the most recent
        // download.
        downloadId = PRDownloader.download(event.updateUrl, dirPath, fileName)
                .build()
                .setOnProgressListener {
                    // The label becomes visible on the first progress callback and is hidden again
                    // on error or completion.
                    if (!tvDownloading.isShown) {
                        tvDownloading.visibility = View.VISIBLE
                    }
                    var progress = ""
                    if (it != null) {
                        // If the total is zero or unknown, the percentage text stays empty rather
                        // than dividing by it; for example, 512 of 2048 bytes gives 25.00%.
                        if (it.totalBytes > 0) {
                            progress = String.format("%.2f%%",
                                    (it.currentBytes.toDouble() * 100) / it.totalBytes.toDouble())
                        }
                    }
                    tvDownloading.text = "下载中 $progress"
                }.start(object : OnDownloadListener {
                    override fun onError(error: com.downloader.Error?) {
                        Toast.makeText(this@UserCenterActivity, "下载失败，请稍候重试", Toast.LENGTH_LONG).show()
                        tvDownloading.visibility = View.GONE
                        // error may be null, and then both flags are logged as null.
                        LogUtil.log("下载失败:${error?.isServerError},${error?.isConnectionError}")
                    }

                    override fun onDownloadComplete() {
                        Toast.makeText(this@UserCenterActivity, "下载已完成", Toast.LENGTH_SHORT).show()
                        tvDownloading.visibility = View.GONE
                        // Rebuilt from the same dirPath and fileName captured above, so the
                        // installer receives the file the download wrote.
                        val file = File(dirPath, fileName)
                        ApkInstaller.getInstance().installApk(this@UserCenterActivity, file)
                    }
                })
    }

    fun showDialog(info: UpdateInfo) {
        // Looks up any fragment under the update_dialog tag and queues its removal on a new
        // transaction before showing the dialog.
        val fragmentTransaction = supportFragmentManager!!.beginTransaction()
        val prevFragment = supportFragmentManager!!.findFragmentByTag("update_dialog")
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment)
        }
        fragmentTransaction.addToBackStack(null)
        // The built update dialog shows itself (replacing one of its own tag).
        UpdateDialog.show(supportFragmentManager, info)
    }

    /**
     * Also reached from havaUpdata whenever no update URL is present.
     */
    override fun latest() {
        Toast.makeText(this, "当前为最新版本", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending download so its callbacks no longer reach this finished activity's
        // views; the bus then stops delivering events to it.
        PRDownloader.cancel(downloadId)
        DuowanEvent.eventBus.unregister(this)
    }
}
