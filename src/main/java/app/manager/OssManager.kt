/*
 * Lazily created singleton whose init builds an OSS client from the app context, an endpoint and
 * an STS-backed credential provider.
 */
package app.manager

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.eltetra.duowanenvelope.DuowanApp

class OssManager {
    /**
     * Uses the system property when it is set, otherwise the fixed default endpoint.
     */
    private val endpoint = System.getProperty("app.api.baseUrl") ?: "http://oss-cn-shanghai.aliyuncs.com"
    private val stsUrl = "http://*.*.*.*:*/sts/getsts"

    private var callbackAddress = "110.75.82.106/callback"
    private var backupEndpoint = "oss-cn-hangzhou.aliyuncs.com"

    private var contentType = "application/json"

    companion object {
        val instance: OssManager by lazy {
            OssManager()
        }
    }

    init {
        val credentialProvider = OSSAuthCredentialsProvider(stsUrl)
        val oss = OSSClient(DuowanApp.appContext, endpoint, credentialProvider)
    }
}
