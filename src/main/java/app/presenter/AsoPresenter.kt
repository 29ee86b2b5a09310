/*
 * Drives an ASO task screen: fetching task detail, accepting steps, saving, submitting for a
 * reward, giving up, and uploading proof screenshots. Most calls go through the default service
 * with NetworkTransformer and a BaseObserver that forwards results to the AsoDetailView.
 * Screenshot uploads use OkHttp directly instead, either as one multipart POST or as one PUT per
 * picture on an RxJava io thread. The uploading flag is set during the multipart POST and makes
 * deleteAudit refuse until the upload callback clears it.
 */
package app.presenter

import android.text.TextUtils
import app.invite.HttpLogConfig
import app.manager.TaskManager
import app.mvp.contract.AsoDetailView
import app.mvp.contract.AuditCallback
import app.net.HttpClientHolder
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.ImageCompressor
import app.storage.LogUtils
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.aso.AsoRewardBean
import com.eltetra.duowanenvelope.bean.aso.AsoStepBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class AsoPresenter(private val view: AsoDetailView) : AuditCallback {
    /**
     * Set to true at the start of saveAuditPics. It is cleared when the request fails, when a
     * response arrives, or when the picture list turns out to be empty. deleteAudit reads it.
     */
    private var uploading: Boolean = false;
    init{
        view.presenter = this
    }

    override fun submitAudit(platform: String, adKey: String) {
        ApiFactory.createDefaultService()
            .getAsoDetail(platform, adKey)
            .compose(NetworkTransformer(view, true))
            .subscribe(object: BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // The response is cast to AsoDetailBean. A null body shows a warning instead
                    // of the detail.
                    var asoBean = data as AsoDetailBean?
                    if (asoBean != null) {
                        view.showDetail(asoBean)
                    } else {
                        view.showWarning("请求失败")
                    }
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showWarning("请求失败:$status $msg")
                }
            })
    }

    override fun saveAudit(platform: String, adKey: String) {
        // The server receives the key under the lowercase name adkey.
        val paramsMaps = hashMapOf<String, Any>("adkey" to adKey)
        ApiFactory.createDefaultService()
            .saveAso(platform, paramsMaps)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    view.hideLoading()
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showFailure("$status:$msg")
                }
            })
    }

    override fun cancelAudit(platform: String, adKey: String) {
        val paramsMaps = hashMapOf<String, Any>("adkey" to adKey)
        ApiFactory.createDefaultService()
            .submitAso(platform, paramsMaps)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(asoRewardBean: Any?) {
                    // A non-null AsoRewardBean is shown as the reward. A null body is reported as
                    // a failed submission.
                    var asoRewardBean = asoRewardBean as AsoRewardBean?
                    if (asoRewardBean != null) {
                        view.showReward(asoRewardBean)
                    } else {
                        view.showToast("提交失败")
                    }
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showToast("$status:$msg")
                }

            })
    }

    override fun deleteAudit(platform: String, adKey: String) {
        // Giving up is refused while a multipart picture upload started by saveAuditPics is still
        // pending.
        if(uploading){
            view.showLoadError("任务正在提交中，请稍后...")
            return
        }
        ApiFactory.createDefaultService()
            .cancelTask(platform,adKey)
            .compose(NetworkTransformer(view,true))
            .subscribe(object : BaseObserver<Any>(){
                // On success, the ASO task held in TaskManager is cleared before the view is
                // updated.
                override fun onSuccess(data: Any?) {
                    //放弃ASO任务
                    TaskManager.getInstance().asoBean = null
                    view.showLoading()
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showNotice("放弃失败:$status $msg")
                }
            })
    }

    /**
     * 提交指定步骤
     */
    override fun submitAuditWithType(platform: String, adKey: String, status: Int) {
        val paramsMaps = hashMapOf<String, Any>("adkey" to adKey)
        // The step to accept is sent as status next to adkey. On success the same value goes to
        // showStep, so status 2 makes the view show step 2.
        paramsMaps["status"] = status
        ApiFactory.createDefaultService()
            .acceptAsoStep(platform,paramsMaps)
            .compose(NetworkTransformer(view,true))
            .subscribe(object: BaseObserver<Any>(){
                override fun onSuccess(data: Any?) {
                    view.showStep(status)
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showSubmitError("任务接取失败:$status $msg")
                }
            })
    }

    override fun saveAuditPics(auditPicLis: MutableList<AsoStepBean.AuditPicsBean>, paths: MutableList<String>) {
        // Set before any work, so deleteAudit is already blocked while the pictures are being
        // compressed.
        uploading = true;
        // All paths are compressed into one multipart body, and the request goes only to the first
        // picture entry's upload URL.
        val builder = uploadJustOneFile(paths)
        // With no picture entries there is no upload URL, so the flag is cleared and the standard
        // failure dialog is shown.
        if (auditPicLis.isEmpty()) {
            uploading = false;
            view.showDialog("-999:图片上传失败")
            return
        }
        val url = auditPicLis[0].upload
        //获取okHttpClient对象
        val mOkHttpClient = HttpClientHolder.instance
        val request = Request.Builder()
            .url(url)//请求的url
            .post(builder)
            .build()
        //创建/Call
        val call = mOkHttpClient.newCall(request)
        //加入队列 异步操作
        call.enqueue(object : Callback {
            // OkHttp calls back on its own thread, so every view update is posted to the main
            // handler.
            override fun onFailure(call: Call, e: IOException) {
                uploading = false;
                DuowanApp.getMainHandler().post(Runnable {
                    view.showDialog("-999:图片上传失败")
                })
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                uploading = false;
                val successful = response.isSuccessful
                // Stays -999 when the HTTP status is not successful or the body cannot be parsed
                // as JSON. A JSON code of 0 means the upload was accepted. Any other value, such
                // as 3, is shown as "3:图片上传失败".
                var code = -999
                if (successful) {
                    try {
                        // Reading the body with string() also closes it. The else branch closes
                        // the response explicitly because its body is never read.
                        val result = response.body()!!.string()
                        val topJson = JSONObject(result)
                        code = topJson.optInt("code", -999)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    response.close()
                }
                DuowanApp.getMainHandler().post(Runnable {
                    if (successful) {
                        if (code == 0) {
                            view.showSubmitSuccess()
                        } else {
                            view.showDialog("$code:图片上传失败")
                        }
                        //回调到页面显示
                    } else {
                        val errMsg = "上传失败，请检查网络"
                        view.showDialog("-999:$errMsg")
                    }
                })
            }
        })
    }

    override fun submitAuditPics(auditPicLis: MutableList<AsoStepBean.AuditPicsBean>, paths: MutableList<String>) {
        // Builds a separate client for each call with its own timeouts: 15 s to connect, and 20 s
        // each for reads and writes.
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(15L, TimeUnit.SECONDS)
        builder.writeTimeout(20L, TimeUnit.SECONDS)
        builder.addInterceptor(HttpLogConfig.interceptor)
        builder.readTimeout(20L, TimeUnit.SECONDS)
        val client = builder.build()
        // The block runs on an io thread and emits one Boolean, which is true only if every
        // picture was uploaded. The result is then delivered on the main thread.
        Observable.create(ObservableOnSubscribe<Boolean> {emitter ->
            var success = false
            try {
                // stays true only if every picture was uploaded with code 200
                var allUploaded = true
                // Precondition: paths must hold at least as many entries as auditPicLis, because
                // each picture's index selects its local file.
                for((index, item) in auditPicLis.withIndex()) {
                    var upload = item.upload
                    // An entry without an upload URL stops the loop and fails the whole
                    // submission, even if earlier pictures were already sent.
                    if(TextUtils.isEmpty(upload)){
                        allUploaded = false
                        break
                    }
                    val mediType = MediaType.parse("image/jpeg")
                    val compressor: ImageCompressor = ImageCompressor()
                    val file = File(paths[index])
                    // Each compressed copy goes into the app cache directory, under a name built
                    // from the current time in milliseconds.
                    val cacheFile = File(
                        StorageUtils.getDefaultCacheDir(view.getApplicationContext())!!,
                        "IMG_" + System.currentTimeMillis() + ".jpeg"
                    )
                    val newFile = compressor.compressFile(file, cacheFile)
                    val requestBody = RequestBody.create(mediType, newFile)
                    // Each picture is sent with PUT as a raw JPEG body to its own upload URL. The
                    // call is synchronous, which works here because the block runs off the main
                    // thread.
                    val aRequest = Request.Builder()
                        .url(item.upload)//请求的url
                        .put(requestBody)
                        .build()
                    //创建/Call
                    var call = client.newCall(aRequest)
                    var response: Response = call.execute()
                    var responseBody: String = response.body()!!.string()
                    val code = response.code()
                    LogUtils.logInfo("code=$code responseBody=$responseBody")
                    // Only HTTP 200 counts. Any other status, such as 204 or 403, ends the loop
                    // with allUploaded false.
                    if(code == 200){
                        continue
                    }
                    allUploaded = false
                    break
                }
                success = allUploaded
            } catch (e: IOException) {
                // A network or file error leaves success false, so the view shows the failure
                // dialog instead of the stream ending in an error.
                e.printStackTrace()
            }
            emitter.onNext(success)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // data is the Boolean emitted above, so this cast matches it.
                    if((data as Boolean?)!!){
                        view.showSubmitSuccess()
                    }else{
                        view.showDialog("-999:图片上传失败")
                    }
                }

                override fun onFailure(status: Int, msg: String?) {
                    view.showDialog("$status:图片上传失败")
                }
            })

    }

    /**
     * Adds one form part per path, all under the field upload_file, each holding that path's
     * compressed image.
     */
    private fun uploadJustOneFile(paths: List<String>): MultipartBody {
        //创建MultipartBody.Builder，用于添加请求的数据
        val builder = MultipartBody.Builder()
        //设置类型
        builder.setType(MultipartBody.FORM)
        paths.forEach {
            val compressor: ImageCompressor = ImageCompressor()
            val file = File(it)
            val cacheFile = File(
                StorageUtils.getDefaultCacheDir(view.getApplicationContext())!!,
                "IMG_" + System.currentTimeMillis() + ".jpeg"
            )
            val newFile = compressor.compressFile(file, cacheFile)
            val requestBody = RequestBody.create(MediaType.parse("image/*"), newFile)
            val name = newFile.name
            // The name is sanitized before it goes into the part's Content-Disposition header.
            val sanitizedName: String = sanitizeFilename(name)
            val part = MultipartBody.Part.createFormData("upload_file", sanitizedName, requestBody);
            builder.addPart(part);
        }
        return builder.build()

    }

    /**
     * Filenames in request headers should only contain printable ASCII characters,
     * so every other character is written as an escape sequence.
     */
    private fun sanitizeFilename(filename: String): String {
        val sb = StringBuffer()
        for (c in filename) {
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }
        return sb.toString()
    }
}
