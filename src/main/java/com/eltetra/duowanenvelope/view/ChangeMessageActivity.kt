/*
 * Shows and edits the signed-in user's profile: initViews fills the avatar, Alipay account,
 * nickname and sex views from AccountManager, sets the row click listeners and registers the
 * activity on the event bus. The bus handlers commitSex and upDataAli refresh the sex and Alipay
 * views when those events are posted, until onDestroy unregisters. For the avatar, the picked
 * image's URI is shown and a new timestamped JPEG path is stored in cropPath. The crop screen is
 * asked to write its output to that path. When the crop result comes back, the file at cropPath is
 * shown and handed to the presenter's uploadFile.
 */
package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.event.SexCommitEvent
import com.eltetra.duowanenvelope.bean.event.UpdataUserInfoEvent

import app.manager.AccountManager
import app.event.EventBusHolder
import app.mvp.contract.DeviceInfoView
import app.mvp.contract.UploadCallback
import app.presenter.UserInfoPresenter as ChangeInfoPresenter
import app.listener.ChangeMessagePermissionCallback
import app.listener.NoOpClickListener
import unnamed.ChangeMessageClickListener
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.storage.StorageUtils
import app.util.AppUtils

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
/**
 * activity个人信息
 */

class ChangeMessageActivity : DuowanBaseActivity(), DeviceInfoView {
    override fun showDeviceSuccess() {
        AppUtils.showShortToast("修改成功")
    }

    override fun showDeviceError(string: String) {
        AppUtils.showShortToast("修改失败 $string")
    }

    /**
     * Sex code shown as 男 for 1 and 女 for 2, and as 未知 otherwise. It is read from the account in
     * initViews and replaced by commitSex.
     */
    var sex = 0;

    /**
     * Assigned in initViews to a ChangeInfoPresenter, which is why the REQUEST_CAPTURE branch can
     * cast it back to that type.
     */
    override lateinit var presenter: UploadCallback
    /**
     * Request codes that onActivityResult switches on; startCrop launches the crop screen with
     * REQUEST_CROP, so its result arrives with code 3.
     */
    val REQUEST_PICK_IMAGE = 0x01
    private val REQUEST_CAPTURE = 0x02
    private val REQUEST_CROP = 0x03

    lateinit var llAlipay: LinearLayout
    lateinit var llWechat: LinearLayout
    lateinit var llName: LinearLayout
    lateinit var llSex: LinearLayout
    lateinit var llTitle: LinearLayout
    lateinit var flCover: FrameLayout

    lateinit var tvBind: TextView
    //修改支付宝 改为 文本
    lateinit var tvAliId: TextView
    //修改微信背景
    lateinit var tvBindWechat: TextView
    lateinit var etName: EditText
    lateinit var tvSex: TextView
    lateinit var imgCover: ImageView
    lateinit var imgAlipayRight: ImageView

    //保存裁切的图片path
    var cropPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_change_message
    }

    /**
     * Every lateinit view and the presenter are assigned here, so no other method may read them
     * before this runs. Registering on the bus here lets commitSex and upDataAli be called until
     * onDestroy.
     */
    override fun initViews() {
        EventBusHolder.getInstance().register(this)
        presenter = ChangeInfoPresenter(this)

        llAlipay = findViewById(R.id.ll_alipay)
        llWechat = findViewById(R.id.ll_wechat)
        llSex = findViewById(R.id.ll_sex)
        llName = findViewById(R.id.ll_name)
        llTitle = findViewById(R.id.tlBack)

        tvBind = findViewById(R.id.tv_bind)
        tvAliId = findViewById(R.id.tv_bind_alipay)
        tvBindWechat = findViewById(R.id.tv_bind_wechat)
        etName = findViewById(R.id.et_nike_name)
        tvSex = findViewById(R.id.tv_has_sex)
        imgCover = findViewById(R.id.img_cover)
        flCover = findViewById(R.id.fl_cover)

        imgAlipayRight = findViewById(R.id.img_alipay_right)

        val userInfo = AccountManager.getInstance().userInfo
        // The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if (userInfo.headImageUrl != "") {
            AppUtils.loadImage(imgCover, userInfo.headImageUrl)
        }
        // With no bound account the row reads 未绑定 and shows the arrow. With an account, the arrow
        // is made INVISIBLE, so its space stays reserved.
        tvAliId.text =
            if (!TextUtils.isEmpty(userInfo.alipayAccount)) userInfo.alipayAccount else "未绑定"
        if (TextUtils.isEmpty(userInfo.alipayAccount)) {
            imgAlipayRight.setVisibility(View.VISIBLE)
        } else {
            imgAlipayRight.setVisibility(View.INVISIBLE)
        }
        etName.setText(if (!TextUtils.isEmpty(userInfo.username)) userInfo.username else "未知")

        LogUtils.logInfo("username:" + userInfo.username)
        sex = userInfo.sex
        // For example, sex 2 gives 女, while 0 or any code above 2 gives 未知.
        tvSex.text = when (userInfo.sex) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }

        llWechat.setOnClickListener(NoOpClickListener)
        // Each row gets the same listener type with an index from 0 to 4 and this activity; that
        // listener decides what each index does.
        llAlipay.setOnClickListener(ChangeMessageClickListener(0,this))
        llSex.setOnClickListener(ChangeMessageClickListener(1,this))
        tvBind.setOnClickListener(ChangeMessageClickListener(2,this))
        llTitle.setOnClickListener(ChangeMessageClickListener(3,this))
        flCover.setOnClickListener(ChangeMessageClickListener(4,this))


    }

    /**
     * Runs on the main thread for each posted SexCommitEvent, updating both the stored code and
     * the label with the same mapping as initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commitSex(sex: SexCommitEvent) {
        this.sex = sex.sex
        tvSex.text = when (sex.sex) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
        LogUtils.logInfo("sex change:" + sex.sex)
    }

    /**
     * The event's contents are not read; the account is fetched again, so it must already be
     * updated in AccountManager when the event is posted. The arrow is hidden whatever the new
     * value is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDataAli(aliMess: UpdataUserInfoEvent) {
        val userInfo = AccountManager.getInstance().userInfo
        tvAliId.text = userInfo.alipayAccount
        imgAlipayRight.setVisibility(View.INVISIBLE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.logInfo(
            "image result:"
                    + resultCode + ",request code:" + requestCode + ",data is null "
                    + (data == null)
        )

        // Cancelled results and results without an Intent end here, so a cancelled crop uploads
        // nothing.
        if (resultCode != RESULT_OK) return
        if (data == null) return


        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                val uri: Uri? = data.data // 得到图片的全路径

                AppUtils.loadImage(imgCover, uri)
                 // Each pick gets a new file name from the current millisecond time, kept in
                 // cropPath for the later crop result.
                 cropPath = StorageUtils.getStoragePath() + "/" + System.currentTimeMillis() + ".jpg"

                //剪切图片
                startCrop(uri!!, cropPath);
            }
            REQUEST_CAPTURE -> {
                //获取拍照返回的数据
                val photo = data.getParcelableExtra<Bitmap>("data")!!
                val presenter = this.presenter as ChangeInfoPresenter

                try {
                    try {
                        val file =
                            File(Environment.getExternalStorageDirectory().toString() + "/lqsw/crop/temp")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // The bitmap is written as PNG into a timestamped file under external
                        // storage. Any exception here is printed and swallowed.
                        val copyFile = File(file.absolutePath + "/" + System.currentTimeMillis() + ".png")
                        FileOutputStream(copyFile).use { fos ->
                        photo.compress(Bitmap.CompressFormat.PNG, 85, fos)
                                fos.flush()
                        }
                        Uri.fromFile(copyFile)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                } finally {
                }
            }
            // cropPath must have been set by the pick branch earlier in this same activity
            // instance, since the crop output was written to that path.
            REQUEST_CROP -> {
                LogUtils.logInfo("crop image path:${cropPath}")
                AppUtils.loadImage(imgCover,cropPath)
                presenter.uploadFile(File(cropPath)
                )
                // The extras are only logged by size.
                if (data.extras != null) {
                    val extras: Bundle? = data.extras
                    LogUtils.logInfo(extras!!.size().toString())
                }


            }

        }
    }

    /**
     * Asks the crop screen for a 1:1 square scaled to 192 by 192 pixels. With return-data false,
     * the image is written to the output file at path as JPEG instead of coming back in the
     * Intent. The result returns to onActivityResult as REQUEST_CROP.
     */
    fun startCrop(uri: Uri,path:String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", true)

// aspectX aspectY 是宽高的比例
// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

// outputX outputY 是裁剪图片宽高
// outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 192)
        intent.putExtra("outputY", 192)
        intent.putExtra("return-data", false)
        intent.putExtra("output", Uri.fromFile(File((path))))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, REQUEST_CROP)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews, so the bus holds no reference to the
        // destroyed activity.
        EventBusHolder.getInstance().unregister(this)
        //eventbus
    }

    companion object {
        /**
         * Requests the storage permissions and reports the outcome to a callback bound to the
         * given activity. JvmStatic lets Java code call it as a static method.
         */
        @JvmStatic
        fun requestPermission(activity: ChangeMessageActivity) {

            //动态申请权限
            PermissionHelper.requestPermissions(
                activity,
                PermissionHelper.storagePermissions,
                ChangeMessagePermissionCallback(
                    activity
                )
            )
        }
    }
}
