/*
 * Shows a user's share earnings and runs the share flow for a referral link. On create it binds
 * views, builds its presenter and requests the share config, which comes back through
 * onLoadShareConfig to fill the totals and the rule text. Tapping the share button asks the
 * presenter for a link. onLoadShareLink stores it, builds the QR bitmaps once and opens the
 * OnekeyShare panel, while onLoadShareLinkFailure shows a toast. In the panel, two WeChat entries
 * share the link through ShareSDK directly, and a third saves the decorated QR code to the
 * gallery.
 */
package com.eltetra.duowanenvelope.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat

import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.contract.EarnContract
import com.eltetra.duowanenvelope.manager.ShareManager
import com.eltetra.duowanenvelope.presenter.EarnPresenter
import com.eltetra.duowanenvelope.util.ImageUtil
import com.eltetra.duowanenvelope.util.LogUtil
import com.eltetra.duowanenvelope.util.QRCodeUtil

class EarnActivity : DuowanBaseActivity(), EarnContract.View {

    lateinit var tvEarnToday: TextView
    lateinit var tvEarnTotal: TextView
    lateinit var tvShareNumber: TextView
    lateinit var tvShareRule: TextView
    lateinit var btnStartShare: TextView
    lateinit var llTitle: LinearLayout

    /**
     * Plain QR bitmap of the share link, used as the panel's save icon; null until the first
     * successful onLoadShareLink.
     */
    var shareLinkQRCode: Bitmap? = null

    /**
     * Decorated QR built from shareLinkQRCode by ShareManager; this is the image saved to the
     * gallery.
     */
    var shareLinkLqswQRCode: Bitmap? = null

    override lateinit var presenter: EarnContract.Presenter

    /**
     * Set only in onLoadShareLink; sharePlatform and showShare read it, so they must run after a
     * link has loaded.
     */
    lateinit var shareLink: String

    override fun getLayoutId(): Int = R.layout.activity_earn_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_page)
        bindViews()
        // The presenter is lateinit and is read on the next line; if it is still unassigned there,
        // Kotlin throws UninitializedPropertyAccessException.
        EarnPresenter(this)
        presenter.loadShareConfig(applicationContext)
    }

    private fun bindViews() {
        tvEarnToday = findViewById(R.id.tv_earn_today_by_share) as TextView
        tvEarnTotal = findViewById(R.id.tv_earn_total_by_share) as TextView
        tvShareNumber = findViewById(R.id.tv_cum_income_num) as TextView
        tvShareRule = findViewById(R.id.tv_reward) as TextView
        btnStartShare = findViewById(R.id.btn_start_share) as TextView

        llTitle = findViewById(R.id.ll_earn_title) as LinearLayout
        llTitle.setOnClickListener {
            finish()
        }

        btnStartShare.setOnClickListener {
            presenter.loadShareLink(this)
        }
    }

    /**
     * Shares the link as a web page straight to the named ShareSDK platform, outside the panel;
     * the outcome is only logged.
     */
    fun sharePlatform(platform: String) {
        val sp = Platform.ShareParams()
        sp.shareType = Platform.SHARE_WEBPAGE
        sp.url = shareLink
        sp.title = "零钱试玩"
        sp.text = "一天10块钱，可以存钱买限量版金拱门套餐了"
        val p = ShareSDK.getPlatform(platform)
        p.platformActionListener = object : PlatformActionListener {
            override fun onComplete(plat: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                LogUtil.log("oncomplete share : $platform")
            }

            override fun onError(plat: Platform?, i: Int, throwable: Throwable?) {
                LogUtil.log("onerror share : $platform")
            }

            override fun onCancel(plat: Platform?, i: Int) {
                LogUtil.log("oncancel share : $platform")
            }
        }
        p.share(sp)
    }

    private fun showShare() {
        val oks = OnekeyShare()
        // 隐藏自带的微信入口，改用下面自定义的入口
        oks.addHiddenPlatform(Wechat.NAME)
        oks.addHiddenPlatform(WechatFavorite.NAME)

        val c1 = View.OnClickListener {
            sharePlatform(Wechat.NAME)
        }
        val drawable1 = BitmapFactory.decodeResource(resources, R.drawable.ssdk_oks_classic_wechat);
        oks.setCustomerLogo(drawable1, "微信", c1);

        val c2 = View.OnClickListener {
            sharePlatform(WechatFavorite.NAME)
        }
        val drawable2 = BitmapFactory.decodeResource(resources, R.drawable.ssdk_oks_classic_wechatfavorite);
        oks.setCustomerLogo(drawable2, "微信收藏", c2);

        val c3 = View.OnClickListener {
            saveQRCode()
        }
        // The !! relies on onLoadShareLink calling showShare only after confirming shareLinkQRCode
        // is non-null.
        oks.setCustomerLogo(shareLinkQRCode!!, "保存二维码", c3);
        oks.setTitle("零钱试玩")
        oks.setTitleUrl(shareLink)
        oks.setText("一天10块钱，可以存钱买限量版肯德基全家桶了")
        oks.setUrl(shareLink)
        oks.setComment("不想评论")
        // 启动分享GUI
        oks.show(this);
    }

    private fun saveQRCode() {
        val iu = ImageUtil()
        // The decorated bitmap can be null even when the plain QR exists, if createLqswQRCode
        // returned null.
        if (shareLinkLqswQRCode == null) {
            Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
        } else {
            iu.saveToSystemMedia(this, shareLinkLqswQRCode!!, "零钱试玩", "收徒二维码")
            Toast.makeText(this, "二维码已经保存到相册中", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each !! throws NullPointerException when the response lacks user, config or ruleTips;
     * ruleTips is rendered as HTML.
     */
    override fun onLoadShareConfig(data: RspShareConfig) {
        val currentThread = Looper.getMainLooper()
        tvEarnToday.setText("￥" + data.user!!.todayEarnByShare)
        tvEarnTotal.setText("￥" + data.user!!.totalEarnByShare)
        tvShareNumber.setText(data.user!!.totalShareNumber.toString())
        tvShareRule.setText(Html.fromHtml(data.config!!.ruleTips!!))
    }

    override fun onLoadShareLink(link: String) {
        shareLink = link
        // Bitmaps are generated once per activity instance; later links update shareLink but reuse
        // the existing QR images.
        if (shareLinkQRCode == null) {
            val qrCodeWidth = ShareManager.getInstance(this).qrCodeWidth
            shareLinkQRCode = QRCodeUtil.createQRCodeBitmap(shareLink, qrCodeWidth, qrCodeWidth)
            // ?.let skips decoration when QR generation returned null, leaving both fields null.
            shareLinkLqswQRCode = shareLinkQRCode?.let { ShareManager.getInstance(this).createLqswQRCode(it) };
        }
        // A null QR here means generation failed, so the panel is not opened.
        if (shareLinkQRCode == null) {
            Toast.makeText(this, "生成二维码失败", Toast.LENGTH_LONG).show();
            return
        } else {
            showShare()
        }
    }

    override fun onLoadShareLinkFailure() {
        Toast.makeText(this, "网络请求失败，请稍候重试", Toast.LENGTH_LONG).show();
    }


}
