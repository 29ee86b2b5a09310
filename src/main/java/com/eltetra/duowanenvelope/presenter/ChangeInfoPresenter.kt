/*
 * Handles the profile screen: fetching the current user, changing profile fields or the avatar,
 * and preparing a picked image for upload. Each successful request passes its response through
 * cacheUserInfo, which copies it into AccountManager's user info and saves it before the view is
 * told of success. changeInfo and changeCover use the same request constant, one with a JSON body
 * and one with a file. coverUri and saveBitmap turn a content Uri into a PNG in external storage
 * and return its file Uri, or null on error.
 */
package com.eltetra.duowanenvelope.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import com.eltetra.duowanenvelope.contract.ChangeMessContract
import app.manager.AccountManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil
import com.eltetra.duowanenvelope.view.ChangeMessageActivity

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

class ChangeInfoPresenter(private val view: ChangeMessContract.View) : ChangeMessContract.Presenter {
    init {
        view.presenter = this
    }

    override fun start() {

    }

    override fun getUserInfo() {
        // The view is cast to ChangeMessageActivity to serve as the context, so any other view
        // type throws ClassCastException here.
        DwHttpClient(view as ChangeMessageActivity, 3, CurrentUserResponse::class.java, object : DwRequestListener<CurrentUserResponse> {
            override fun onLoginRequire(api: Int) {

            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                Log.e("lqsw", "status code:" + statusCode + ",msg:" + msg)
                // The `!!` throws NullPointerException when msg is null.
                view.getUserInfoFail(msg!!)
            }

            override fun onSuccessLoadData(api: Int, data: CurrentUserResponse?) {
                cacheUserInfo(data)
                view.getUserInfoSeccuse()
            }

        }).request()
    }

    /**
     * A null response leaves the cached user unchanged, while callers still report success.
     */
    private fun cacheUserInfo(data: CurrentUserResponse?) {
        if (data != null) {
            Log.i("lqsw", "data:${data != null}")
            with(AccountManager.getInstance().userInfo) {
                data.copyToUserInfo(this)
            }
            AccountManager.getInstance().saveUserInfo()
        }
    }

    override fun changeInfo(parameMap: JSONObject) {
        DwHttpClient(view.getApplicationContext(), 17, parameMap, CurrentUserResponse::class.java, object : DwRequestListener<CurrentUserResponse> {
            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.changeError("信息修改失败，错误信息:$statusCode $msg")
            }

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onSuccessLoadData(api: Int, data: CurrentUserResponse?) {
                cacheUserInfo(data)
                view.changeSucc()
            }
        }).request()
    }

    override fun changeCover(file: File) {
        LogUtil.log("start to push cover")
        DwHttpClient(view.getApplicationContext(), 17, file, CurrentUserResponse::class.java, object : DwRequestListener<CurrentUserResponse> {
            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.changeError("头像修改失败，错误信息:$statusCode $msg")
            }

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onSuccessLoadData(api: Int, data: CurrentUserResponse?) {
                cacheUserInfo(data)
                view.changeSucc()
            }


        }).request()
    }

    fun coverUri(uri: Uri): Uri? {
        try {
            // Any exception while opening, decoding or saving, including a null bitmap passed on
            // to saveBitmap, ends in null.
            val inputStream = (view as ChangeMessageActivity).contentResolver.openInputStream(uri)
            val bmp = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            return saveBitmap(bmp)
        } catch (e: Exception) {
            return null
        }
    }

    fun saveBitmap(bitmap: Bitmap): Uri? {
        try {
            try {
                // Files go under lqsw/crop/temp at the external storage root, each named by the
                // current time in milliseconds.
                val dirFile = File(Environment.getExternalStorageDirectory().toString() + "/lqsw/crop/temp")
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                val file = File(dirFile.absolutePath + "/" + System.currentTimeMillis() + ".png")
                val fos = FileOutputStream(file)
                try {
                    // PNG is lossless, so the quality value 85 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos)
                    fos.flush()
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close()
                }
                return Uri.fromFile(file)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Throwable) {

        }
        // Reached when writing fails; the inner catch prints the stack trace, and the outer catch
        // silently drops any other Throwable.
        return null
    }
}
