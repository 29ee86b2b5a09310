/*
 * Holds the app-wide configuration that Gson reads from JSON, mapping each snake_case key to a
 * camelCase property. Every property has a default, so a key missing from the response keeps that
 * default, for example a 300-second ad cooldown and a 0.02 reward. Being Serializable, the object
 * can travel through Java serialization as one value.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RspAppConfig:Serializable{
    @SerializedName("newer_red_envelope_enable")
    var redPacketEnable:Boolean = false //新人红包是否可领
    @SerializedName("sign_in_task_switch")
    var signSwitch:Int = 0 //签到任务开关  0关闭/不为0就显示
    @SerializedName("chuanshanjia_share_actived")
    var videoShareEnable:Int = 0 //广告分享
    @SerializedName("newer_red_envelope")
    var redPacketMoney:Float = 0.5f //新人红包金额
    @SerializedName("qq_group_key")
    var qqGroupKey:String = "YOUR_QQ_GROUP_KEY" //入群秘钥
    @SerializedName("csj_video_cooldown")
    var videoWaitTime:Long = 300L //广告倒计时 300秒
    @SerializedName("csj_video_reward")
    var videoReward:Float = 0.02f //广告收益 0.02元
    @SerializedName("banner_url")
    var bannerUrl:String = ""
    @SerializedName("banner_img")
    var bannerImg:String = ""
    @SerializedName("task_audit_banner_url")
    var taskReviewBannerUrl:String = ""
    @SerializedName("task_audit_banner_img")
    var taskReviewBannerImg:String = ""
    @SerializedName("splash_ad_interval")
    var splashAdInterval:Int = 1
    @SerializedName("splash_ad_show_time")
    var splashAdShowTime:Int = 2
    @SerializedName("flash_login_switch")
    var flashLoginSwitch:Boolean = true //一键登录开关
    @SerializedName("flash_login_code_handle")
    var flashLoginErrorCode:List<String> = ArrayList() //一键登录启用code
}
