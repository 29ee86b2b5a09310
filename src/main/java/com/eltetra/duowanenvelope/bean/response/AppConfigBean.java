/*
 * Holds three URL strings from the app config response; Gson reads each from its annotated key and
 * leaves it null when the key is absent.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class AppConfigBean {
    /**
     * 提交收益回调
     */
    @SerializedName("take_out_order_url")
    public String couponUrl;

    /**
     * 视频用户使用教程
     */
    @SerializedName("video_tutorial_url")
    public String videoTutorialUrl;

    /**
     * 邀请好友 H5地址
     */
    @SerializedName(value = "invite_url")
    public String inviteUrl;

}
