package shared.core.envelope.mvp.presenter

import android.graphics.Bitmap
import android.net.Uri
import app.core.main.util.AlbumSaver
import app.manager.AccountManager
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import shared.core.envelope.mvp.contract.UserInfoPresenter
import shared.core.envelope.mvp.contract.UserInfoView
import java.io.File
import java.io.FileOutputStream

/**
 * The older profile page's presenter: profile fields and the avatar go to
 * api/app/user_info_extend, the current user comes from api/app/current_user; each answer is copied
 * into the stored profile before the view is told.
 */
class ChangeInfoPresenter(private val view: UserInfoView) : UserInfoPresenter {
    init {
        view.presenter = this
    }

    override fun updateInfo(params: HashMap<String, Any>) {
        ApiFactory.createUserService().modifyUserInfo(params)
            .compose(NetworkTransformer<CurrentUserResponse>(view, true))
            .subscribe(ChangeObserver())
    }

    override fun uploadAvatar(file: File) {
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        ApiFactory.createUserService().uploadUserImage(part)
            .compose(NetworkTransformer<CurrentUserResponse>(view, true))
            .subscribe(ChangeObserver())
    }

    override fun refreshUserInfo() {
        ApiFactory.createUserService().getCurrentUser()
            .compose(NetworkTransformer<CurrentUserResponse>(view, true))
            .subscribe(object : BaseObserver<CurrentUserResponse>() {
                override fun onSuccess(t: CurrentUserResponse?) {
                    store(t)
                    view.getUserInfoSeccuse()
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view.getUserInfoFail(msg ?: "")
                }
            })
    }

    /** A camera picture written to the album folder as JPEG, for the crop; null when it cannot be. */
    fun saveBitmap(bitmap: Bitmap?): Uri? {
        bitmap ?: return null
        return try {
            val file = File(AlbumSaver.albumDirectory(), "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            null
        }
    }

    private fun store(data: CurrentUserResponse?) {
        if (data != null) {
            data.copyToUserInfo(AccountManager.getInstance().userInfo)
            AccountManager.getInstance().saveUserInfo()
        }
    }

    private inner class ChangeObserver : BaseObserver<CurrentUserResponse>() {
        override fun onSuccess(t: CurrentUserResponse?) {
            store(t)
            view.changeSucc()
        }

        override fun onFailure(errCode: Int, msg: String?) {
            view.changeError(msg ?: "")
        }
    }
}
