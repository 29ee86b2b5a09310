/*
 * Full-screen camera that captures one photo and returns its file path to the calling activity.
 * start launches the screen for a result and passes the capture type both as an extra and as the
 * request code. The type chooses which overlay is shown and names the output file. The camera is
 * opened in onResume and in initViews when media permissions are held, closed in onStop and
 * released in onDestroy. When a picture is taken, its JPEG bytes go to a cache file, the path is
 * returned as EXTRA_PATH with RESULT_OK, and the screen finishes.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import app.manager.StatManager
import app.storage.PermissionHelper
import com.otaliastudios.cameraview.CameraListener
import java.io.File
import kotlinx.android.synthetic.main.activity_camera.*

/**
 * 拍照
 */
class CameraActivity:DuowanBaseActivity() {

    companion object {
        const val EXTRA_TYPE = "KEY_TYPE"
        const val EXTRA_PATH = "KEY_PATH"

        const val TYPE_HEADER = 1
        const val TYPE_BADGE = 2

        fun start(context: Activity, type: Int) {
            StatManager.getInstance().trackEvent("page_camera_pv")
            StatManager.getInstance().trackDailyEvent("page_camera_uv")
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            // The request code equals the type, so the caller can tell a header result from a
            // badge result.
            context.startActivityForResult(intent,type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    // Empty override, so this screen does no status bar setup in this hook.
    override fun initStatusBar() {
    }

    //类型
    private var type = TYPE_HEADER

    override fun onDestroy() {
        // Portrait orientation is requested again before teardown, then listeners are removed
        // before the camera view is destroyed.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDestroy()
        mCameraView.clearCameraListeners()
        mCameraView.destroy()
    }

    override fun onResume() {
        super.onResume()
        mCameraView.open()
    }

    override fun onStop() {
        super.onStop()
        mCameraView.close()
    }

    override fun initViews() {
        // A missing extra falls back to TYPE_HEADER; a value other than 1 or 2 shows neither
        // overlay.
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_HEADER)
        ivCancel.setOnClickListener {
            finish()
        }
        ivShot.setOnClickListener {
            capturePhoto(this)
        }
        if (type == TYPE_HEADER) {
            ivHeader.visibility = View.VISIBLE
        } else if (type == TYPE_BADGE) {
            ivBadge.visibility = View.VISIBLE
        }
        mCameraView.setPlaySounds(false)

        // The taken picture is saved to the cache and its path returned as EXTRA_PATH.
        val cameraListener: CameraListener = object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray) {
                // Each type has its own file, e.g. type 2 writes card_2.jpg, so a new capture of
                // the same type overwrites the old one.
                val file = File(cacheDir, "card_$type.jpg")
                file.writeBytes(jpeg)
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PATH, file.absolutePath))
                finish()
            }
        }
        mCameraView.addCameraListener(cameraListener)
        if (PermissionHelper.hasPermissions(this, PermissionHelper.mediaPermissions)) {
            mCameraView.open()
        }

    }

    // An exception from takePicture is printed and reported, and the screen stays open so the user
    // can try again.
    private fun capturePhoto(cameraActivity: CameraActivity) {
        shotStartTime = System.currentTimeMillis()
        try {
            mCameraView.takePicture()
        }catch (e:Exception){
            e.printStackTrace()
            StatManager.getInstance().reportError(e)
        }
    }


    private var shotStartTime: Long = 0L
}
