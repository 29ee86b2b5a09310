/*
 * Gson target for one welfare task: display text, reward, link kind and target, video limits and
 * an optional progress record. isNewerRedPacketTask tests subType, and NewerWelfareBean compares
 * the nested record's status against the STATUS constants.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

/**
 * 福利任务
 */
public class WelfareTaskBean {

    /**
     * Status values rise with progress, so a check of status >= STATUS_COMPLETE also accepts
     * STATUS_ALREADY_GET.
     */
    public static final int STATUS_DOING = 10;
    public static final int STATUS_COMPLETE = 20;
    public static final int STATUS_ALREADY_GET = 30;

    public static final int LINK_APP = 1;
    public static final int LINK_WEB = 2;
    public static final int LINK_VIDEO = 5;
    public static final int SUB_TYPE_NEWER_RED_PACKET = 6; // 新手红包任务

    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("reward")
    public String reward;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("production_id")
    public int productionId;
    @SerializedName("link_type")
    public int linkType;
    @SerializedName("link")
    public String link;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Null when the JSON lacks app_page_record; NewerWelfareBean then treats the task as not
     * completed, unless it is a red-packet task.
     */
    @SerializedName("app_page_record")
    public AppPageRecordBean appPageRecord;
    @SerializedName("video_limit_cooldown")
    public int videoLimitCooldown;
    @SerializedName("video_limit_available")
    public int videoLimitAvailable;

    @SerializedName("reward_type")
    public int rewardType;

    @SerializedName("sub_type")
    public int subType;

    @SerializedName("video_limit_done")
    public int videoLimitDone;

    @SerializedName("sys")
    public int sys;

    @SerializedName("extra_type")
    public int extraType;

    @SerializedName("target_num")
    public int targetNum;
    @SerializedName("key_app_id")
    public int keyAppId;

    public long videoLimitTime;

    /**
     * True only when subType equals 6, the value of SUB_TYPE_NEWER_RED_PACKET.
     */
    public boolean isNewerRedPacketTask() {
        return subType == SUB_TYPE_NEWER_RED_PACKET;
    }

    public static class AppPageRecordBean {

        @SerializedName("status")
        public int status;
        @SerializedName("complete_num")
        public int completeTaskNum;
    }
}
