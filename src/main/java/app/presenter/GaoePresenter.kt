/*
 * Connects the Gaoe screen to the network. Each method starts one request, shapes it through
 * NetworkTransformer and sends the success or failure result back to the GaoeView given at
 * construction. Two methods upload pictures off the main thread. submitGaoeAudit compresses each
 * image and PUTs it to that picture's own URL with OkHttp. submitGaoePics compresses each image
 * and stores it on Qiniu under a generated key. Both fold their outcome into one Boolean that is
 * handled on the main thread.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.network.ApiException
import com.eltetra.duowanenvelope.view.GaoeActivity
import com.qiniu.android.common.AutoZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import app.api.SmsApi
import app.invite.HttpLogConfig
import app.manager.StatManager
import app.mvp.contract.GaoeCallback
import app.mvp.contract.GaoeView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.ImageCompressor
import app.storage.LogUtils
import app.storage.StorageUtils
import app.util.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

class GaoePresenter(private val view: GaoeView) : GaoeCallback {

    /**
     * The presenter registers itself on the view here, so the view can call into it as soon as
     * construction ends.
     */
    init {
        view.presenter = this
    }

    /**
     * Sends verifyCode to SmsApi.checkSmsCode. On success the view is told to refresh; on failure
     * it shows a toast in the form code:message.
     */
    override fun submitGaoe(verifyCode: String){

        ApiFactory.create(SmsApi::class.java)
                .checkSmsCode(verifyCode)
                .compose(NetworkTransformer(view, false))
                .subscribe(object:BaseObserver<Any>(){
                    override fun onSuccess(data: Any?) {
                        view.showGaoeRefresh()

                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        view.showGaoeToast("$statusCode:$msg")

                    }

                })

    }

    /**
     * Fetches the detail for platform and userId through the login service and casts the result to
     * GaoeDetailBean.
     */
    override fun deleteGaoe(platform: String, userId: String){
        ApiFactory
                .createLoginService()
                .getGaoeDetail(platform, userId)
                .compose(NetworkTransformer(view, true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        // The cast is nullable, so a null payload reaches the else branch and is
                        // reported with the fixed code -999 instead of throwing.
                        val gaoeDetailBean = result as GaoeDetailBean?
                        if (gaoeDetailBean != null) {
                            view.showGaoeDetail(gaoeDetailBean)
                        } else {
                            view.showGaoeNotice( "-999:请求失败，请稍后重试")
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        view.showGaoeNotice("${code}:${message}")
                    }
                })
    }




    /**
     * Requests an SMS captcha for phone. Success puts the view in its empty state; failure passes
     * the code and message separately to showGaoeError.
     */
    override fun cancelGaoe(phone: String){
        ApiFactory
                .create(SmsApi::class.java)
                .sendSmsCaptcha(phone)
                .compose(NetworkTransformer(view, false))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        view.showGaoeEmpty()
                    }
                    override fun onFailure(code: Int, message: String?) {
                        // Calling toString on a null message yields the text "null" rather than
                        // failing.
                        view.showGaoeError(code, message.toString())
                    }
                })
    }

    /**
     * Calls cancelTask on the login service for platform and userId. Success tells the view it is
     * done; failures are shown as code:message.
     */
    override fun saveGaoeInfo(platform: String, userId: String){
        ApiFactory.createLoginService().cancelTask(platform, userId).compose(NetworkTransformer(view, true)).subscribe(object : BaseObserver<Any?>() {
            override fun onSuccess(result: Any?) {
                view.onGaoeDone()
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                view.showGaoeFailure("$statusCode:$msg")
            }
        })
    }


    /**
     * Builds the request body as a map. adkey holds taskId, and pics is added only when non-empty.
     * Each form entry is then written under its own key, so an entry whose key is adkey or pics
     * replaces the earlier value.
     */
    override fun submitGaoeForm(platform: String, taskId: String, widgetType:Int, pics: String, formList: List<GaoeDetailBean.SubmitFormBean>){
        val params = StringUtils.singleMap<String, Any>("adkey", taskId)
        if (pics.isNotEmpty()) {
            params["pics"] = pics
        }
        for (submitFormBean in formList) {
            params[submitFormBean.key]= submitFormBean.value
        }
        ApiFactory.createLoginService()
            .submitForm(platform, params)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any?>() {
                override fun onSuccess(result: Any?) {
                    view.hideGaoeRefresh()
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    // Status 12008 gets the same view call as success, which hides the refresh
                    // indicator. Any other code is passed to showGaoeSuccess as code:message.
                    if (statusCode == 12008) {
                        view.hideGaoeRefresh()
                    } else {
                        view.showGaoeSuccess("${statusCode}:${msg}")
                    }
                }
            })
    }

    /**
     * auditPicList and paths are matched by position, so paths needs at least as many entries as
     * auditPicList.
     */
    override fun submitGaoeAudit(taskId: String, auditPicList: MutableList<GaoeDetailBean.AuditPicsBean>, paths: MutableList<String>) {
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(HttpLogConfig.interceptor)
            .writeTimeout(20, TimeUnit.SECONDS)
        val okHttpClient = clientBuilder.build()
        val observable = Observable.create({ emitter: ObservableEmitter<Boolean> ->
            var isSuccess = true
            try {
                // index advances only after a 200, and any other code leaves the loop. So index
                // always equals the position of the current bean.
                var index = 0
                for (bean in auditPicList) {
                    val url = bean.uploadUrl
                    // A missing URL ends the whole batch as a failure; pictures already sent are
                    // not undone.
                    if (url.isNullOrEmpty()) {
                        isSuccess = false
                        break
                    } else {
                        val compressor = ImageCompressor()
                        val file = File(paths[index])
                        // Each compressed copy goes into the image cache directory, named after
                        // the current time in milliseconds. A null directory throws
                        // NullPointerException, which the IOException catch does not cover, so it
                        // reaches the observer as an error rather than as a false value.
                        val newFile = File(
                            StorageUtils.getImageCacheDir(view.getApplicationContext())
                                ?: throw NullPointerException(), "IMG_" + System.currentTimeMillis() + ".jpeg"
                        )
                        val fileCompressed = compressor.compressFile(file, newFile)
                        val fileRequestBody = RequestBody.create(
                            MediaType.parse("image/jpeg"),
                            fileCompressed
                        )
                        val request = Request.Builder().url(url).method("PUT", fileRequestBody).build()
                        val call = okHttpClient.newCall(request)
                        // execute blocks until the server answers, which is why the emitter runs
                        // on Schedulers.io below.
                        val response = call.execute()
                        val responseBody = response.body() ?: throw NullPointerException()
                        val bodyString = responseBody.string()
                        val code = response.code()
                        // The body is read only to build this log line.
                        LogUtils.logInfo("code=" + code + " responseBody=" + bodyString)
                        if (code == 200) {
                            index++
                        } else {
                            isSuccess = false
                            break
                        }
                    }
                }
            } catch (e: IOException) {
                // Network and file I/O errors become a false result, so the observer gets
                // onSuccess(false) rather than an error.
                isSuccess = false
                e.printStackTrace()
            }
            // Exactly one value is emitted, true only when every picture got a 200. An empty
            // auditPicList emits true.
            emitter.onNext(isSuccess)
            emitter.onComplete()
        })
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(result: Boolean?) {
                    // On success the static upload type is set on GaoeActivity, and the view
                    // receives status 1 with an empty list, since this path collects no keys.
                    if (result!!) {
                        GaoeActivity.getUploadTypeAuditPics()
                        val taskStatus = 1
                        view.showGaoeList(
                            taskStatus,
                            ArrayList()
                        )
                    } else {
                        view.showGaoeWarning(-999, "图片上传失败，请稍后重试")
                    }
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    view.showGaoeWarning(-999, "图片上传失败")
                }
            })
    }

    /**
     * Uploads each path to Qiniu with a blocking syncPut using the caller's token and collects the
     * generated keys. On success the view receives status 2 with those keys. The click events are
     * tracked before any work starts.
     */
    override fun submitGaoePics(
        taskId: String,
        token: String,
        paths: MutableList<String>
    ) {
        StatManager.getInstance().trackEvent("event_gaoe_upload_pic_click_pv")
        StatManager.getInstance().trackDailyEvent("event_gaoe_upload_pic_click_uv")

        // Files above the put threshold of 2 * 1024 * 1024 = 2097152 bytes are uploaded in chunks
        // of that size; smaller files go in one request. AutoZone picks the storage region.
        val builder = Configuration.Builder()
            .chunkSize(2 * 1024 * 1024)
            .putThreshhold(2 * 1024 * 1024)
            .connectTimeout(10)
            .useHttps(true)
            .responseTimeout(60)
            .zone(AutoZone.autoZone)
        val config = builder.build()
        val manager = UploadManager(config)

        // keys of the files uploaded to Qiniu, handed to the view on success
        val uploadKeys = ArrayList<String>()
        val observable = Observable.create({ emitter: ObservableEmitter<Boolean> ->
            var isUploadSuccess = true
            for (path in paths) {
                // Keys follow the pattern ssp_api_gaoe_99_<taskId>_<millis>_<0..99>.jpeg. For
                // example, taskId 42 at time t with random value 7 gives
                // ssp_api_gaoe_99_42_t_7.jpeg.
                val finish = StringUtils.builder("ssp_api_gaoe_")
                    .append("99")
                    .append('_')
                    .append(taskId)
                    .append('_').append(System.currentTimeMillis())
                    .append('_').append(Random().nextInt(100))
                    .append(".jpeg")
                    .toString()
                val compressor = ImageCompressor()
                val file = File(path)
                val compressDir = StorageUtils.getImageCacheDir(view.getApplicationContext()) ?: throw NullPointerException()
                val suffix: String? = StringUtils.concat(StringUtils.builder("IMG_"), ".jpeg")
                val newFile = File(compressDir, suffix)
                val fileCompressed = compressor.compressFile(file, newFile)
                val info = manager.syncPut(fileCompressed, finish, token, null)
                // A null info or a non-OK info stops the loop and fails the batch. Only a non-null
                // info carries a status code and error text, so an ApiException is reported only
                // then.
                if (info == null || !info.isOK) {
                    if (info != null) {
                        val statusCode = info.statusCode
                        val bufferError = "七牛云上传失败信息：" + info.error
                        val apiException = ApiException(statusCode, bufferError)
                        StatManager.getInstance().reportError(apiException)
                    }
                    isUploadSuccess = false
                    break
                } else {
                    // A key is added only after a confirmed upload.
                    uploadKeys.add(finish)
                }
            }

            // There is no catch here, so an exception from compression or the cache directory
            // lookup reaches the observer as an error. An empty paths list emits true and gives
            // the view status 2 with no keys.
            emitter.onNext(isUploadSuccess)
            emitter.onComplete()
        })

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onSuccess(result: Boolean?) {
                    if (result!!) {
                        GaoeActivity.getUploadTypeQiniu()
                        // uploadKeys is filled on the io thread and read here only after observeOn
                        // has delivered the value to the main thread.
                        view.showGaoeList(2, uploadKeys)
                        LogUtils.logInfo("onUploadPicsSuccess " + uploadKeys.toString())
                    } else {
                        // A false result is tracked with a fixed -999 label. Errors in onFailure
                        // below use the real status code and message instead.
                        StatManager.getInstance().trackEventWithLabel("event_gaoe_upload_pic_failed_pv", "-999:上传失败，请稍后重试")
                        StatManager.getInstance().trackDailyEventWithLabel("event_gaoe_upload_pic_failed_uv", "-999:上传失败，请稍后重试")
                        LogUtils.logInfo("onUploadPicsFailed null")
                        view.showGaoeWarning(-999, "图片上传失败，请稍后重试")
                    }
                }
                override fun onFailure(statusCode: Int, msg: String?) {

                    StatManager.getInstance().trackEventWithLabel("event_gaoe_upload_pic_failed_pv", "$statusCode"+":"+msg)
                    StatManager.getInstance().trackDailyEventWithLabel("event_gaoe_upload_pic_failed_uv", "$statusCode"+":"+msg)
                    LogUtils.logInfo("onUploadPicsFailed statusCode= $statusCode   msg= $msg")
                    view.showGaoeWarning(-999, "图片上传失败")
                }
            })
    }
}
