/*
 * Keeps object-storage upload settings in a lazily created singleton; its constructor builds an
 * STS-backed credential provider and an OSS client from the application context, and its public
 * callback fields are what UploadParams copies into upload parameters.
 */
package com.eltetra.duowanenvelope.manager

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.eltetra.duowanenvelope.DuowanApp

class OSSManager {
    private val endpoint = "http://oss-cn-shanghai.aliyuncs.com"
    private val stsUrl = "http://*.*.*.*:*/sts/getsts"
    var callbackUrl = "203.0.113.10/callback"
    var callbackHost = "oss-cn-hangzhou.aliyuncs.com"
    var callbackBodyType = "application/json"
    private var callbackServer = "203.0.113.10/callback"

    private val bucketName = "请输入bucket名称"
    private val accessKeyId = "*************"
    private val accessKeySecret = "*************"

    init {
        val credentialProvider = OSSAuthCredentialsProvider(stsUrl)
        OSSClient(DuowanApp.applicationContext, endpoint, credentialProvider)
    }

    companion object {
        /**
         * Built on first access; Kotlin's default lazy mode is synchronized, so only one instance
         * is ever created.
         */
        val instance by lazy {
            OSSManager()
        }
    }
}
