/*
 * Abstract activity base that sets the content view in a fixed order, reapplies AutoSize density
 * on every resource lookup, and offers shared helpers for permission sets, one loading dialog and
 * status bar styling. Subclasses supply a layout id and an initialize step. Activity and
 * permission results go to the ResultDispatcher singleton after the framework has handled them.
 * The loading dialog lives in one field that is only changed on the UI thread, and fragments reach
 * it through this activity.
 */
package com.eltetra.commonlib.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import app.ui.dialog.LoadingDialog
import com.eltetra.duowanenvelope.util.LogUtil
import lib.common.core.util.ResultDispatcher
import lib.common.core.view.AppView
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity : RxAppCompatActivity(), AppView {
    private var loadingDialog: LoadingDialog? = null
    var isHideActionBar: Boolean = true
    /**
     * 手机号权限+文件读写权限
     */
    fun getReqPhoneAndFile() = phoneAndFilePermissions
    private val phoneAndFilePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * 文件读写权限
     */
    fun getReqFile() = filePermissions
    private val filePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)


    /**
     * 位置权限
     */
    fun getReqLocation() = locationPermissions
    private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * 相机权限
     */
    fun getReqCamera() = cameraPermissions
    /**
     * The camera set also asks for audio, phone state and both storage permissions, so one request
     * covers recording and saving.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    abstract fun getLayoutId(): Int
    abstract fun initialize()
    open fun beforeInitialize() {
    }

    open fun onCreateBefore() {}
    /**
     * Streams composed with this transformer end when the activity reaches DESTROY.
     */
    override fun <T : Any?> bindUntilDestroy(): LifecycleTransformer<T> {
        return this.bindUntilEvent(ActivityEvent.DESTROY)
    }

    override fun toLoginActivity() {
    }

    /**
     * onCreateBefore runs before the framework's onCreate. The layout is set before
     * beforeInitialize and initialize, so both hooks can look up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBefore()
        super.onCreate(savedInstanceState)
        // 设置布局文件
        setContentView(getLayoutId())
        beforeInitialize()
        initialize()
    }

    /**
     * runOnUiThread runs the block at once on the main thread and posts it otherwise. Calling
     * super.getResources keeps this from re-entering the override below and recursing. Failures
     * are swallowed and printed only when LogUtil.DEBUG is set.
     */
    open fun autoSizeConfig() {
        try {
            runOnUiThread {
                AutoSizeCompat.autoConvertDensityOfGlobal(super@BaseActivity.getResources())
            }
        } catch (t: Throwable) {
            if (LogUtil.DEBUG)
                (t as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * Every resource lookup first reapplies AutoSize's global density, so values read through this
     * activity use the adapted density.
     */
    override fun getResources(): Resources {
        autoSizeConfig()
        return super.getResources()
    }

    /**
     * Android 8.0 (API 26) throws when a translucent or floating activity requests an orientation,
     * so the request is dropped on that exact release only; every other release passes it on.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Android 8.0 上透明或浮动窗口不设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Reads the theme's window attributes through the platform's internal styleable table and
     * passes them to the hidden static ActivityInfo.isTranslucentOrFloating by reflection. Any
     * failure is printed and leaves the result false, so setRequestedOrientation then goes ahead.
     */
    fun isWindowTranslucent(): Boolean {
        var result = false
        try {
            @SuppressLint("PrivateApi") val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableClass.getField("Window")[null] as IntArray
            val array = obtainStyledAttributes(windowStyleable)
            val method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            method.isAccessible = true
            result = method.invoke(null, array) as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The same request code, result and data are handed on together with this activity;
        // permission results below take the same path.
        ResultDispatcher.instance().dispatchActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ResultDispatcher.instance().dispatchPermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * The toolbar's home button closes the activity, and every other item goes to the framework.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    open val isLoadingDialogShowing: Boolean
        get() = this.loadingDialog != null && this.loadingDialog!!.isShowing

    /**
     * If a dialog is already showing, only its message is replaced. Otherwise a new LoadingDialog
     * is stored and shown unless the activity is finishing; one built while finishing stays stored
     * but unshown.
     */
    open fun showLoadingDialog(msg: String) {
        runOnUiThread {
            if (this@BaseActivity.isLoadingDialogShowing) {
                if (this@BaseActivity.loadingDialog != null) {
                    this@BaseActivity.loadingDialog!!.setMessage(msg)
                }
                return@runOnUiThread
            }
            this@BaseActivity.loadingDialog = LoadingDialog(this@BaseActivity, msg)
            if (!this@BaseActivity.isFinishing) {
                if (!this@BaseActivity.loadingDialog!!.isShowing) {
                    if (this@BaseActivity.loadingDialog != null) {
                        this@BaseActivity.loadingDialog!!.show()
                    }
                }
            }
        }
    }

    /**
     * Cancels any stored dialog and drops the reference, so the next showLoadingDialog builds a
     * new one. With no dialog stored it does nothing.
     */
    open fun hideLoadingDialog() {
        runOnUiThread {
            if (loadingDialog != null) {
                loadingDialog!!.cancel()
            }
            loadingDialog = null
        }
    }

    open fun showLoadingDialog() {
        showLoadingDialog("")
    }

    /**
     * Lets content draw under a transparent status bar on API 21 and up. It does nothing when
     * isHideActionBar is false or on older releases.
     */
    open fun hideActionBar() {
        if (!this.isHideActionBar) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun setStatusBarLightMode(activity: Activity) {
        setStatusBarLightMode(activity, false)
    }

    /**
     * On API 23 and up the status bar gets dark icons, and in full screen the content is laid out
     * under a transparent bar; otherwise the bar is white. API 19 to 22 lack the light-status-bar
     * flag, so only a translucent bar is requested, and below 19 nothing changes.
     */
    fun setStatusBarLightMode(activity: Activity, isFullScreen: Boolean) {
        val window = activity.window
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.M) {
            // The translucent flag has to be cleared and bar backgrounds enabled for
            // statusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (isFullScreen) {
                window.decorView.systemUiVisibility = (
                        //布局延伸到状态栏下方
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                //状态栏使用深色图标
                                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                window.statusBarColor = Color.TRANSPARENT
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.statusBarColor = Color.WHITE
            }
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun clearStatusBarLightMode(activity: Activity, isFullScreen: Boolean) {
        clearStatusBarLightMode(activity, 0, isFullScreen)
    }

    /**
     * Resetting systemUiVisibility removes the light-status-bar flag. In full screen only the
     * layout flag is kept. A colour of 0 is fully transparent, and the colour is applied only on
     * API 21 and up.
     */
    fun clearStatusBarLightMode(activity: Activity, @ColorInt color: Int, isFullScreen: Boolean) {
        val window = activity.window
        if (isFullScreen) {
            window.decorView.systemUiVisibility = (
                    //布局延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = 0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
    }
}
