package app.presenter

import app.mvp.contract.IdCardAuthCallback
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
 * ID-card check before withdrawing (SecurityAuthActivity): uploadFront uploads the portrait side,
 * uploadBack the national-emblem side, requestFaceToken fetches the face-ID token once both are
 * up. The view's callbacks per step: front showFrontUploaded / showFrontUploadFailed (retake),
 * back showBackUploaded / showBackUploadFailed (retake), token startFaceAuth / showTokenFailed.
 */
class IdCardAuthPresenter(private val view: UploadView) : IdCardAuthCallback {

    init {
        view.presenter = this
    }

    private fun imagePart(file: File): MultipartBody.Part {
        return MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("image/*"), file))
    }

    override fun uploadFront(file: File) {
        ApiFactory.createStatService().uploadIdCardPortrait(imagePart(file))
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.showFrontUploaded(data ?: "")
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showFrontUploadFailed(msg ?: "上传失败，请重新上传")
                }
            })
    }

    override fun uploadBack(file: File) {
        ApiFactory.createStatService().uploadIdCardIssue(imagePart(file))
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.showBackUploaded(data ?: "")
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showBackUploadFailed(msg ?: "上传失败，请重新上传")
                }
            })
    }

    override fun requestFaceToken() {
        ApiFactory.createStatService().getFaceToken()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {
                    if (data != null && data.isNotEmpty()) {
                        view.startFaceAuth(data)
                    } else {
                        view.showTokenFailed("认证失败，请稍候重试")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showTokenFailed(msg ?: "认证失败，请稍候重试")
                }
            })
    }
}
