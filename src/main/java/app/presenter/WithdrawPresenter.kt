package app.presenter

import app.mvp.contract.FileCallback
import app.mvp.contract.UploadView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * ID-card check before withdrawing (SecurityAuthActivity): onFileReady uploads the portrait side,
 * onFileRemoved the national-emblem side, onCancel fetches the face-ID token once both are up.
 * The view's callbacks per step: front showResult / showUploadSuccess (failed, retake), back
 * showStatus / showTip (failed, retake), token showInfo / showUploadFailed.
 */
class WithdrawPresenter(private val view: UploadView) : FileCallback {

    init {
        view.presenter = this
    }

    private fun imagePart(file: File): MultipartBody.Part {
        return MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("image/*"), file))
    }

    override fun onFileReady(file: File) {
        ApiFactory.createStatService().uploadIdCardPortrait(imagePart(file))
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.showResult(data ?: "")
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showUploadSuccess(msg ?: "上传失败，请重新上传")
                }
            })
    }

    override fun onFileRemoved(file: File) {
        ApiFactory.createStatService().uploadIdCardIssue(imagePart(file))
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.showStatus(data ?: "")
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showTip(msg ?: "上传失败，请重新上传")
                }
            })
    }

    override fun onCancel() {
        ApiFactory.createStatService().getFaceToken()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {
                    if (data != null && data.isNotEmpty()) {
                        view.showInfo(data)
                    } else {
                        view.showUploadFailed("认证失败，请稍候重试")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showUploadFailed(msg ?: "认证失败，请稍候重试")
                }
            })
    }
}
