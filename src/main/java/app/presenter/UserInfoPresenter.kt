/*
 * Sends user profile changes to the user service, either as a map of fields or as a picture file,
 * and copies the returned user into the locally cached account. Both requests go through
 * NetworkTransformer with the view. Both successes pass the response to applyUserInfo before
 * telling the view.
 */
package app.presenter

import app.manager.AccountManager
import app.mvp.contract.DeviceInfoView
import app.mvp.contract.UploadCallback
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserInfoPresenter(private val view: DeviceInfoView) : UploadCallback {
    init {
        view.presenter = this
    }

    override fun uploadParams(parameMap: HashMap<String, Any>) {
        ApiFactory.createUserService()
            .modifyUserInfo(parameMap)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>(){
                override fun onSuccess(data: Any?) {
                    // A null response skips the local update but still reports success to the
                    // view.
                    var data = data as CurrentUserResponse?
                    applyUserInfo(data)
                    view.showDeviceSuccess()
                }
                override fun onFailure(status: Int, msg: String?) {
                    view.showDeviceError("信息修改失败，错误信息:$status $msg")
                }
            })
    }

    override fun uploadFile(file: File) {
        //创建body
        val image_file = RequestBody.create(MediaType.parse("image/*"),
            file
        )

        val part = MultipartBody.Part.createFormData("file",file.name,image_file)
        ApiFactory.createUserService()
            .uploadUserImage(part)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>(){
                override fun onSuccess(data: Any?) {
                    var data = data as CurrentUserResponse?
                    applyUserInfo(data)
                    view.showDeviceSuccess()
                }
                override fun onFailure(status: Int, msg: String?) {
                    view.showDeviceError("信息修改失败，错误信息:$status $msg")
                }
            })
    }

    /**
     * Copies the response's user fields into AccountManager's cached UserInfo and persists them. A
     * null response changes nothing.
     */
    fun applyUserInfo(data: CurrentUserResponse?){
        if (data != null) {
            data.copyToUserInfo(AccountManager.getInstance().userInfo)
            AccountManager.getInstance().saveUserInfo()
        }
    }
}
