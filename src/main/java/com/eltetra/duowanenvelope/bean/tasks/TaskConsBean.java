/*
 * Describes a task card, either built here or parsed by Gson. contentType says which task it is,
 * itemType picks the list row type, and the factory methods build fixed student, video, mini
 * program, MC ASO and sign cards with their icon, texts and reward string. JSON keys map to fields
 * through @SerializedName; iconResId, itemType and videoLimitTime carry no annotation, so Gson
 * matches them by their own names.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.R;

public class TaskConsBean implements MultiItemEntity {

    public int itemType = TaskType.TYPE_ITEM_RECOMMEND;
    @SerializedName("type")
    public int contentType;
    public int iconResId;
    @SerializedName("title")
    public String title;
    @SerializedName("img")
    public String img;
    @SerializedName("sub_title")
    public String tips;
    @SerializedName("price")
    public String reward;
    @SerializedName("show")
    public boolean show;
    @SerializedName("video_limit_cooldown")
    public int videoLimitCooldown;//视频时间间隔
    @SerializedName("video_limit_total")
    public int videoLimitTotal;//视频次数限制
    @SerializedName("video_limit_done")
    public int videoLimitDone;//当前视频次数
    public long videoLimitTime;

    /**
     * Values for contentType, kept apart from the row types in TaskType; each of 1 to 6 names one
     * kind of task.
     */
    public static final int TYPE_STUDENT = 1;
    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_MINI_PROGRAM = 3;
    public static final int TYPE_SIGN = 4;

    public static final int TYPE_EBOOK = 5;
    public static final int TYPE_MC_ASO = 6;

    /**
     * Shorthand that always uses the recommend row type; of the factory methods, only the mini
     * program and MC ASO ones pass a different row type.
     */
    public TaskConsBean(int contentType, int iconResId, String title, String tips, String reward) {
        this(TaskType.TYPE_ITEM_RECOMMEND, contentType, iconResId, title, tips, reward);
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public static TaskConsBean createStudentTask() {
        return new TaskConsBean(TaskType.TYPE_ITEM_RECOMMEND, TYPE_STUDENT, R.mipmap.icon_invite, "邀请赚钱", "月入过千，上不封顶", "9999");
    }

    public static TaskConsBean createVideoTask() {
        return new TaskConsBean(TaskType.TYPE_ITEM_RECOMMEND, TYPE_REWARD_VIDEO, R.mipmap.icon_video, "视频赚钱", "刷刷视频，轻松赚钱", "10");
    }

    public static TaskConsBean createXCXTask() {
        return new TaskConsBean(TaskType.TYPE_ITEM_XCX, TYPE_MINI_PROGRAM, R.mipmap.icon_xcx, "小程序任务", "无需下载，直接赚钱", "9999");
    }

    public static TaskConsBean createMCASOTask() {
        // Reuses the mini program icon but gets its own row type, TYPE_ITEM_MC_ASO, which is
        // TYPE_ITEM_ASO + 1 = 51.
        return new TaskConsBean(TaskType.TYPE_ITEM_MC_ASO, TYPE_MC_ASO, R.mipmap.icon_xcx, "魔方搜索任务", "剩余99份", "9999");
    }

    public static TaskConsBean createSignTask() {
        return new TaskConsBean(TaskType.TYPE_ITEM_RECOMMEND, TYPE_SIGN, R.mipmap.pic_sign, "每日签到", "每日一次，免费领钱", "9999");
    }

    /**
     * The reward is kept as a string, such as "9999", so it is shown exactly as given.
     */
    public TaskConsBean(int itemType, int contentType, int icon, String title, String tips, String reward) {
        this.itemType = itemType;
        this.contentType = contentType;
        this.iconResId = icon;
        this.title = title;
        this.tips = tips;
        this.reward = reward;
    }
}
