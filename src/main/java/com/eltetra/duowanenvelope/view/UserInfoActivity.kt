/*
 * Shows the signed-in account's profile and lets the user change the avatar, nickname and sex, or
 * open payout-account binding. Start-up reads the cached UserInfo from AccountManager into the
 * views and into local sex and username fields, registers on the event bus and wires the row
 * clicks. The avatar goes pick, then crop, then upload through the presenter. A new nickname
 * arrives as an activity result and a new sex as a SexCommitEvent, and changeInfo sends both
 * fields together. Presenter callbacks write accepted values back to the cached account and redraw
 * the views, and onDestroy unregisters from the bus.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SexCommitEvent
import com.eltetra.duowanenvelope.bean.event.UpdataUserInfoEvent
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.commonlib.eventbus.DuowanEvent
import app.ui.dialog.SexChooseDialog
import app.ui.dialog.CommonHintDialog

import android.os.Bundle
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.util.AppUtils
import app.manager.Router
import app.core.main.data.StatKeys
import app.manager.StatManager
import app.manager.AccountManager
import app.core.main.util.AlbumSaver
import shared.core.envelope.mvp.contract.UserInfoPresenter
import shared.core.envelope.mvp.contract.UserInfoView
import shared.core.envelope.mvp.presenter.ChangeInfoPresenter

import java.io.File

import kotlinx.android.synthetic.main.activity_user_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : DuowanBaseActivity(), UserInfoView{

    /**
     * Request codes that onActivityResult matches to route each returning activity's result, so
     * they must stay distinct.
     */
    val requestPick = 1
    val requestCamera = 2
    val requestCrop = 3
    val requestNickname = 4

    /**
     * Set just before the crop activity is launched and read back when requestCrop returns, so it
     * carries the file path across that round trip.
     */
    var cropOutputPath = ""

    /**
     * Both fields are sent on every changeInfo, even when only one changed, so they must mirror
     * the cached account before any edit; initView reads sex 1 as male, 2 as female and anything
     * else as unset.
     */
    var sex = 0
    var username  = ""

    /**
     * Assigned in initialize; any use before that throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter : UserInfoPresenter

    override fun initialize() {

        StatManager.getInstance().trackEvent(StatKeys.userInfoPageKey())
        StatManager.getInstance().trackDailyEvent(StatKeys.userInfoEventKey())

        setStatusBarLightMode(this)

        mToolbar.setBlackTitleBack("个人信息")

        // Paired with the unregister in onDestroy; without it SexCommitEvent and
        // UpdataUserInfoEvent never reach this activity.
        DuowanEvent.eventBus.register(this)

        // Created before the click handlers are wired, so every path that calls changeInfo or
        // uploadAvatar finds it set.
        presenter = ChangeInfoPresenter(this)


        initView()

        click()

        Router.showPageDialog(this)

    }

    fun initView(){
        // Reads the cache fresh on every call, which is why each presenter callback reuses this
        // method to redraw the screen and resync the local fields.
        AccountManager.instance.getUserInfo().apply {
            if(headImageUrl != ""){
                AppUtils.loadImage(ivAvatar,headImageUrl)
            }
            tvNickname.text = if(TextUtils.isEmpty(username)) "未设置" else username
            tvID.text = promoCode
            LogUtils.logInfo( "username:" + username)
            // The qualifier is needed because inside apply a bare sex or username refers to the
            // UserInfo receiver.
            this@UserInfoActivity.sex = sex
            // A null username is stored as an empty string, so changeInfo never puts null into its
            // parameters.
            this@UserInfoActivity.username = username ?: ""
            tvSex.text = when(sex){
                2 -> {"女"}
                1 -> {"男"}
                else ->{ "未设置" }
            }
            tvAliPay.text = if(TextUtils.isEmpty(alipayAccount)) "未绑定" else alipayAccount
            // The arrow shows only while no account is bound, matching the click handler, which
            // opens binding only in that case.
            if(TextUtils.isEmpty(alipayAccount)){
                ivAliPayRight.visibility = View.VISIBLE
            }else{
                ivAliPayRight.visibility = View.INVISIBLE
            }


            //微信
            val isBindWx = isBindWXPay

            // A bound WeChat account shows the real name rather than an account string.
            tvWXPay.text = if(isBindWx) weixinRealName else "未绑定"

            if(!isBindWx){
                ivWXPayRight.visibility = View.VISIBLE
            }else{
                ivWXPayRight.visibility = View.INVISIBLE
            }

            tvRegisterTime.text = createAt
            tvSource.text = UserInfo.getEncodeSource(source)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    fun click(){
        llAvatar.setOnClickListener {
            requestPers()
        }

        llNickname.setOnClickListener {
            // Passes the currently cached name; the edited value returns under requestNickname.
            ChangeUserInfoActivity.launchForResult(this , AccountManager.instance.getUserInfo().username ?:  "" , requestNickname)
        }

        llSex.setOnClickListener {
            showDialog()
        }

        llBindAliPay.setOnClickListener {
            // Checks the cache at click time, so once an account is bound the row does nothing.
            if (TextUtils.isEmpty(AccountManager.instance.getUserInfo().alipayAccount) ) {
                startActivity(Intent(this, BindAlipayctivity::class.java))
            }
        }

        llBindWXPay.setOnClickListener {
            if(!AccountManager.instance.getUserInfo().isBindWXPay){
                BindWechatActivity.start(this)
            }
        }

    }

    //  性别选择

    fun  showDialog(){
        // Any existing sexdialog is removed in the same transaction, so repeated taps never stack
        // dialogs; the back stack entry lets Back dismiss it.
        var ft = supportFragmentManager.beginTransaction()
         var  prevDialog = supportFragmentManager.findFragmentByTag("sexdialog")
        if (prevDialog != null){
            ft.remove(prevDialog)
        }
        ft.addToBackStack(null)
        // Hands over the current sex so the dialog can preselect it; the choice comes back as a
        // SexCommitEvent.
        val newFragment = SexChooseDialog().apply { arguments = Bundle().apply { putInt("sex", this@UserInfoActivity.sex) } }
        newFragment.show(ft, "sexdialog")
    }

    fun changeInfo(){
        // With sex 2 and username "abc" this sends {sex=2, username="abc"}, whichever field was
        // just edited.
        val params = HashMap<String,Any>()
        params["sex"] = sex
        params["username"] = username
        presenter.updateInfo(params)
    }

    private fun  requestPers(){
        PermissionHelper
            .requestPermissions(this, PermissionHelper.storagePermissions,object : PermissionHelper.PermissionListener{
                // Each denial immediately starts another request.
                override fun onDenied() {
                    //轮询 所有的权限
                    requestPers()
                }

                override fun onGranted() {
                    LogUtils.logInfo("权限获取完毕")
                    // The picked image comes back under requestPick.
                    startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestPick)
                }

                override fun onDeniedPermissions(permissions: Array<String>) {

                    LogUtils.logInfo("需要再获取权限")

                    val dialog = CommonHintDialog()
                    dialog.setTitle("权限不足")
                    dialog.setContent("上传头像需要“文件存储”权限才能正常使用，请开启", Gravity.CENTER)
                    // The dialog cannot be dismissed without a choice; only the positive button
                    // opens the app settings, and the negative one just closes it.
                    dialog.canCancel = false
                    dialog.setPositiveText("去开启")
                    dialog.setNegativeText("取消")
                    dialog.setResultListener { _, positive ->
                        if(positive) PermissionHelper.openAppSettings(this@UserInfoActivity)
                    }
                    dialog.show(supportFragmentManager)
                }

            })

    }

    fun cropImage(uri: Uri, outputFilePath: String) {

        // Asks for a 1:1 crop scaled to 192 by 192 and, since return-data is false, for a JPEG
        // written to outputFilePath instead of a bitmap in the result.
        var intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(uri, "image/*")
            .putExtra("crop", true)
            .putExtra("aspectX", 1)
            .putExtra("aspectY", 1)
            .putExtra("outputX", 192)
            .putExtra("outputY", 192)
            .putExtra("return-data", false)
        intent.putExtra("output", Uri.fromFile(File(outputFilePath)))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        startActivityForResult(intent, requestCrop)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.logInfo( "image result:" + resultCode + ",request code:" + requestCode + ",data is null " + (data == null))
        // A result that is not OK, or that has no data intent, is ignored for every request code,
        // including a crop.
        if(resultCode == Activity.RESULT_OK && data != null){

            when(requestCode) {
                requestPick -> {
                    val uri = data.data
                    // Shows the picked image as a preview before cropping.
                    AppUtils.loadImage(ivAvatar , uri)
                    // Each crop gets a new file in the album directory named by the current
                    // milliseconds, such as "<millis>.jpg".
                    cropOutputPath = AlbumSaver.albumDirectory().path + "/" +System.currentTimeMillis() + ".jpg"
                    cropImage(uri!!,cropOutputPath)
                }
                requestCamera -> {
                    // The thumbnail bitmap from the "data" extra is saved by the presenter; a null
                    // uri skips cropping, and the cast fails for any other presenter type.
                    val photo = data.getParcelableExtra<Bitmap>("data")
                    val uri =  (presenter as ChangeInfoPresenter).saveBitmap(photo)

                    uri?.let{
                        cropOutputPath = AlbumSaver.albumDirectory().path + "/" + System.currentTimeMillis() + ".jpg"
                        cropImage(it,cropOutputPath)
                    }
                }
                //头像更改
                requestCrop ->{
                    LogUtils.logInfo("crop image path:" + cropOutputPath)
                    // Previews the cropped file immediately; the upload result returns through the
                    // presenter callbacks.
                    AppUtils.loadImage(ivAvatar , cropOutputPath)
                    //去上传
                    presenter.uploadAvatar(File(cropOutputPath))
                    // The extras are only logged; the crop result is taken from the file, not from
                    // this bundle.
                    if (data.getExtras() != null) {
                        LogUtils.logInfo("data.extras is not null")
                        val bundle = data.getExtras()
                        LogUtils.logInfo(bundle!!.size().toString())
                    } else {
                        LogUtils.logInfo("data.extras is null")
                    }
                }
                //昵称修改
                requestNickname -> {
                    var name =  data.getStringExtra("key_nickname")
                    if(name == null || TextUtils.isEmpty(name)){
                        name=""
                    }
                    // A missing or empty nickname keeps the local field, so a later sex change
                    // resends the stored name, and it never triggers an update request.
                    if(!TextUtils.isEmpty(name)){
                        username= name
                        changeInfo()
                    }
                }
            }

        }
    }

    //从eventbus 取
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commitSex(sex : SexCommitEvent){
        // Overwrites the local sex before sending, so changeInfo carries the new sex with the
        // current username.
        this.sex = sex.sex
        LogUtils.logInfo("sex change:" + sex.sex)
        changeInfo()
    }

    // 回调修改成功
    override fun changeSucc() {
        // Copies the sent values into the cached account and persists them; initView then rereads
        // the cache, so the screen and the local fields agree.
        var info = AccountManager.instance.getUserInfo()
        info.sex = sex
        info.username = username
        AccountManager.instance.saveUserInfo()
        initView()
        AppUtils.showToast("修改成功")
    }

    override fun getUserInfoSeccuse() {
        initView()
    }

    override fun changeError(string: String) {
        // initView reloads from the cache, so a rejected sex or nickname reverts both on screen
        // and in the local fields.
        initView()
        AppUtils.showToast("修改失败 $string")
    }

    override fun getUserInfoFail(errorMess: String) {
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(updateEvent : UpdataUserInfoEvent){
        // The refresh outcome returns through getUserInfoSeccuse or getUserInfoFail, and both
        // redraw from the cache.
        presenter.refreshUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        DuowanEvent.eventBus.unregister(this)
    }
    companion object {
        fun start(context: Context) {
            // Opens the screen with no extras; all of its data comes from AccountManager.
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

}
