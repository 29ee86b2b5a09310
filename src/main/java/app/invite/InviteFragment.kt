/*
 * Invite-to-earn screen that shows share earnings and the masked inviter, and builds a share sheet
 * with a QR code poster. notifyDestroy binds the views and listeners and constructs SharePresenter
 * with this fragment. notifyDetach and notifyStart ask the presenter for share config, which comes
 * back through showShareConfig. showShareLink stores the link, title and slogan, renders the QR
 * code and poster once, then opens a OnekeyShare menu. Results from that menu and from
 * shareToPlatform return to the PlatformActionListener callbacks, which log and toast. shareLink
 * is set only in showShareLink, so shareToPlatform needs it to have run first.
 */
package app.invite

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseLazyFragment
import app.manager.AccountManager
import app.manager.Router
import app.manager.ScreenMetrics
import app.manager.StatManager
import app.mvp.contract.ShareCallback
import app.mvp.contract.ShareView
import app.presenter.SharePresenter
import app.storage.LogUtils
import app.util.AppUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.bean.response.RspShareLink
import java.util.Hashtable
import unnamed.ShareClickListener
import unnamed.StudentListClickListener

/**
 * 赚钱首页
 */
class InviteFragment : BaseLazyFragment(), ShareView, PlatformActionListener {
    /**
     * Never assigned in this class, yet notifyDetach and notifyStart call it; reading a lateinit
     * before it is assigned throws.
     */
    override lateinit var presenter: ShareCallback
    private lateinit var btnStartShare: TextView
    private lateinit var tvEarnToday: TextView
    private lateinit var tvEarnTotal: TextView
    private lateinit var tvShareNumber: TextView
    private lateinit var tvShareRule: TextView

    /**
     * Set only by showShareLink and read by shareToPlatform, which throws if called first.
     */
    private lateinit var shareLink: String
    /**
     * These defaults serve both share paths until showShareLink receives a non-empty title or
     * slogan.
     */
    private var shareTitle: String = "这个App每天都能赚零花钱"
    private var shareSlogan: String = "手机体验3分钟，每月到手1000元以上，快来一起玩吧~"

    override fun getLayoutId(): Int {
        return R.layout.activity_earn
    }

    override fun notifyDestroy() {
        tvEarnToday = requireView().findViewById<View>(R.id.tv_earn_today_by_share) as TextView
        tvEarnTotal = requireView().findViewById<View>(R.id.tv_earn_total_by_share) as TextView
        tvShareNumber = requireView().findViewById<View>(R.id.tv_cum_income_num) as TextView
        tvShareRule = requireView().findViewById<View>(R.id.tv_reward) as TextView
        btnStartShare = requireView().findViewById<View>(R.id.btn_start_share) as TextView

        var tvSource = requireView().findViewById<TextView>(R.id.tvSource)
        tvSource.setText("我的邀请人：${notifyStop()}")

        // Both views get a StudentListClickListener with this fragment, told apart only by the
        // index 0 or 1.
        btnStartShare.setOnClickListener(StudentListClickListener(0, this))

        var layout = requireView().findViewById<LinearLayout>(R.id.llCumulativeIncome)
        layout.setOnClickListener(StudentListClickListener(1, this))

        // The new SharePresenter is handed this fragment and is not stored here.
        SharePresenter(this)
    }

    override fun notifyDetach() {
        presenter.loadShareConfig()
        Router.showPageDialog(this)

        var stat = StatManager.getInstance()
        stat.trackEvent("apprentice-pv")
    }

    /**
     * Only QQ and the two WeChat platforms get a not-installed toast; an error on any other
     * platform is only logged.
     */
    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        LogUtils.logInfo("share Error:" + platform + ", " + action)
        platform ?: return
        when (platform.name) {
            QQ.NAME -> {
                AppUtils.showShortToast("您尚未安装手机QQ")
            }
            Wechat.NAME, WechatFavorite.NAME -> {
                AppUtils.showShortToast("您尚未安装微信")
            }
        }
    }

    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        platform ?: return
        // Only QQ completions are tracked, as both a QQ share and a total share event; the log
        // line runs for every platform.
        if (platform.name == QQ.NAME) {
            var stat = StatManager.getInstance()
            stat.trackEvent("qqshare-click")

            var statFirst = StatManager.getInstance()
            statFirst.trackEvent("sharetotal-click")
        }
        LogUtils.logInfo("share complete:" + platform + ", " + action + "," + result)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        LogUtils.logInfo("share cancel:" + platform + ", " + action)
    }

    /**
     * Refreshed on every resume so a changed inviter shows without rebuilding the view.
     */
    override fun onResume() {
        super.onResume()

        var tvSource = requireView().findViewById<TextView>(R.id.tvSource)
        tvSource.setText("我的邀请人：${notifyStop()}")
    }

    override fun notifyStart() {
        presenter.loadShareConfig()
        var tvSource = requireView().findViewById<TextView>(R.id.tvSource)
        tvSource.setText("我的邀请人：${notifyStop()}")
    }

    /**
     * Returns the inviter label: 无 for null, empty or "default". Ids of 8 or more characters keep
     * their first length-7 and last 3 characters, so ABCDEFGHIJ becomes ABC****HIJ; shorter ids
     * are returned as they are.
     */
    fun notifyStop(): String {
        var source = AccountManager.getInstance().userInfo.source
        if (source.isNullOrEmpty() || source == "default") {
            return "无"
        }
        if (source.length >= 8) {
            // mask the middle part of the inviter's id
            source = source.replaceRange(source.length - 7, source.length - 3, "****").toString()
        }
        return source
    }

    override fun showShareConfig(config: RspShareConfig) {
        // Amounts are shown with two decimals, so 3.5 becomes ¥ 3.50; the !! accesses throw if
        // user, config or ruleTips is null.
        tvEarnToday.text = String.format("¥ %.2f", config.user!!.todayEarnByShare)
        tvEarnTotal.text = String.format("¥ %.2f", config.user!!.totalEarnByShare)
        tvShareNumber.setText(config.user!!.totalShareNumber.toString())
        tvShareRule.text = Html.fromHtml(config!!.config!!.ruleTips!!)
    }

    private var qrBitmap: Bitmap? = null
    @JvmField var shareBitmap: Bitmap? = null

    override fun showShareLink(link: RspShareLink) {
        shareLink = link.shareLink!!

        if (!TextUtils.isEmpty(link.shareTitle)) {
            shareTitle = link.shareTitle!!
        }
        if (!TextUtils.isEmpty(link.shareSlogan)) {
            shareSlogan = link.shareSlogan!!
        }

        // The QR code and poster are built only for the first link; later calls reuse qrBitmap and
        // shareBitmap even if the link changed.
        if (qrBitmap == null) {
            // A square code sized to the scaled screen width.
            val width = ScreenMetrics.getInstance(context).getScaledWidth()
            val height = width
            qrBitmap = try {
                val encodeHintType = Hashtable<EncodeHintType, String>()
                if (!TextUtils.isEmpty("UTF-8")) {
                    encodeHintType[EncodeHintType.CHARACTER_SET] = "UTF-8"
                }
                if (!TextUtils.isEmpty("H")) {
                    encodeHintType[EncodeHintType.ERROR_CORRECTION] = "H"
                }
                if (!TextUtils.isEmpty("2")) {
                    encodeHintType[EncodeHintType.MARGIN] = "2"
                }
                if (!TextUtils.isEmpty(shareLink) && width >= 0 && height >= 0) {
                    val matrix = QRCodeWriter().encode(shareLink, BarcodeFormat.QR_CODE, width,
                            height, encodeHintType)
                    // Pixels are row-major: module (i, j) lands at j * width + i, black when set
                    // and white otherwise.
                    val pixels = IntArray(width * height)
                    for (j in 0 until height) {
                        for (i in 0 until width) {
                            if (matrix.get(i, j)) {
                                pixels[j * width + i] = Color.BLACK
                            } else {
                                pixels[j * width + i] = Color.WHITE
                            }
                        }
                    }
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                    bitmap
                } else {
                    null
                }
            } catch (e: WriterException) {
                (e as java.lang.Throwable).printStackTrace()
                // An encoding failure is printed and leaves qrBitmap null, which the next check
                // turns into a toast and an early return.
                null
            }

            val metrics = ScreenMetrics.getInstance(context)
            // an empty link or an encoding error leaves no code to compose
            val code = qrBitmap ?: run {
                AppUtils.showShortToast("生成二维码失败")
                return
            }

            // share poster: the logo in a header above the QR code on an accent background
            val codeWidth = metrics.getScaledWidth()
            // The layout is worked from a 10% margin m: header height 2m, code top 3m, poster
            // (width + 2m) by (width + 5m). For example, width 600 gives m 60, the code at (60,
            // 180) and a 720 by 900 poster.
            val headerMarginHorizontal = (0.1 * codeWidth).toInt()

            val logo = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.slogan)
            val logoWidth = logo.width
            val logoHeight = logo.height
            val headerHeight = headerMarginHorizontal * 2
            // The logo width is scaled to the header height, keeping its aspect ratio; a 300 by
            // 100 logo at header 120 becomes 360 wide.
            val headerWidth = (logoWidth * headerHeight * 1.0f / logoHeight).toInt()
            val headerBottom = headerHeight + headerMarginHorizontal

            val resultWidth = codeWidth + headerMarginHorizontal * 2
            val resultHeight = resultWidth + headerBottom
            val result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            val canvas = Canvas(result)
            canvas.drawColor(requireContext().resources.getColor(R.color.white))

            // The accent fill starts at the code's top edge, leaving the header on white.
            val bgRect = Rect(0, headerBottom, resultWidth, resultHeight)
            paint.color = requireContext().resources.getColor(R.color.colorAccent)
            canvas.drawRect(bgRect, paint)

            val logoSrc = Rect()
            logoSrc.set(0, 0, logo.width, logo.height)

            // header area the logo is scaled into
            val logoTarget = Rect()
            logoTarget.set(headerMarginHorizontal, headerMarginHorizontal,
                    headerWidth + headerMarginHorizontal, headerBottom)

            canvas.drawBitmap(logo, logoSrc, logoTarget, paint)

            canvas.drawBitmap(code, headerMarginHorizontal * 1.0f,
                    headerHeight + headerMarginHorizontal * 1.0f, paint)

            canvas.save()

            shareBitmap = result
        }

        if (qrBitmap == null) {
            AppUtils.showShortToast("生成二维码失败")
            return
        }

        // Registers WeChat app settings with ShareSDK before the share menu is built.
        var wechatMap = HashMap<String, String>()
        wechatMap["SortId"] = "1"
        wechatMap["AppId"] = "YOUR_WECHAT_APP_ID"
        wechatMap["AppSecret"] = "YOUR_WECHAT_APP_SECRET"
        wechatMap["Enable"] = "true"
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap)

        var shareOneKey = OnekeyShare()
        // The built-in WeChat entries are hidden and replaced by custom tiles that route taps to
        // ShareClickListener with indices 0 and 1; index 2 uses the QR bitmap as its icon.
        shareOneKey.addHiddenPlatform(Wechat.NAME)
        shareOneKey.addHiddenPlatform(WechatFavorite.NAME)

        shareOneKey.setCustomerLogo(BitmapFactory.decodeResource(resources,
                cn.sharesdk.onekeyshare.R.drawable.ssdk_oks_classic_wechat),
                "微信", ShareClickListener(0, this))

        shareOneKey.setCustomerLogo(BitmapFactory.decodeResource(resources,
                cn.sharesdk.onekeyshare.R.drawable.ssdk_oks_classic_wechatfavorite),
                "微信收藏", ShareClickListener(1, this))

        shareOneKey.setCustomerLogo(this.qrBitmap!!,
                "保存二维码", ShareClickListener(2, this))

        shareOneKey.setTitle(shareTitle)
        shareOneKey.setTitleUrl(shareLink)
        shareOneKey.text = shareSlogan
        shareOneKey.url = shareLink
        // This fragment receives the menu's share results through onComplete, onError and
        // onCancel.
        shareOneKey.setCallback(this)
        shareOneKey.show(context)
    }

    override fun showShareError() {
        AppUtils.showShortToast("网络请求失败，请稍候重试")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Shares the current link, title and slogan as a webpage to the platform with the given
         * name, with the fragment as listener so the results reach its callbacks.
         */
        @JvmStatic fun shareToPlatform(fragment: InviteFragment, platform: String) {
            var msg = Platform.ShareParams()
            msg.setShareType(Platform.SHARE_WEBPAGE)
            msg.setUrl(fragment.shareLink)
            msg.setTitle(fragment.shareTitle)
            msg.setText(fragment.shareSlogan)

            var qq = ShareSDK.getPlatform(platform)
            qq.platformActionListener = fragment
            qq.share(msg)
        }
    }
}
