/*
 * Home-page task item, read by Gson from JSON or built locally by the factory methods, which fill
 * the view type, jump type, icon resource, title, tips and reward. getItemType returns itemType so
 * that a multi-type list adapter can choose the row layout. The video fields track a per-task
 * watch allowance and its cooldown, and the JUMP_TYPE_ constants are the values the factories pass
 * as jumpType.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.R;

/**
 * 首页数据 - Item 对象
 */
public class TaskCustomBean implements MultiItemEntity {

    public int itemType = 90;

    @SerializedName("link_type")
    public int jumpType;  // 跳转类型
    public int iconResId; // 图标
    @SerializedName("icon")
    public String img; // 图片
    @SerializedName("link")
    public String link; // 图片跳转链接

    @SerializedName("type")
    public int newerType; // 新手教程
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String tips;
    @SerializedName("reward")
    public String reward;
    @SerializedName("button")
    public String button; // 按钮文字

    @SerializedName("status")
    public int show; // 状态

    @SerializedName("reward_type")
    public int rewardType;

    /**
     * Has no annotation, so Gson maps it only to a videoLimitTime key if one is present.
     */
    public long videoLimitTime; // 视频限制播放时间，和服务器时间同步
    @SerializedName("video_limit_cooldown")
    public int videoLimitCooldown; // 可看次数的 冷却 时间，单位：秒
    @SerializedName("video_limit_available")
    public int videoLimitAvailable; // 可看次数
    @SerializedName("video_limit_done")
    public int videoLimitDone; // 已经观看过的次数

    @SerializedName("sign_in_status")
    public int signInStatus; // 签到状态，用于签到任务设置提示，和正常逻辑无关

    /**
     * Defaults itemType to 90 and delegates to the full constructor; img, link and the server-only
     * fields stay at null or 0.
     */
    public TaskCustomBean(int jumpType, int iconResId, String title, String tips, String reward) {
        this(90, jumpType, iconResId, title, tips, reward);
    }

    /**
     * Sets only the six given fields; use this form when the view type differs from 90, as
     * createXCXTask does.
     */
    public TaskCustomBean(int itemType, int jumpType, int iconResId, String title, String tips, String reward) {
        this.itemType = itemType;
        this.jumpType = jumpType;
        this.iconResId = iconResId;
        this.title = title;
        this.tips = tips;
        this.reward = reward;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static final int REWARD_TYPE_COIN = 2; // 金币奖励
    public static final int REWARD_TYPE_RMB = 1; // 现金奖励

    public static final int TYPE_NEWER = 1; // 新手教程
    public static final int TYPE_RECOMMEND = 2; // 推荐任务

    public static final int JUMP_TYPE_APP_PAGE = 1; // 跳转当前APP的活动页
    public static final int JUMP_TYPE_WEB = 2; // 跳轉至網址 H5网页
    public static final int JUMP_TYPE_SMART_TASK = 3; // 任务中心
    public static final int JUMP_TYPE_RED_PACKET = 4; // 抢红包
    public static final int JUMP_TYPE_REWARD_VIDEO = 5; // 视频打赏
    public static final int JUMP_TYPE_MC_ASO = 7;  // MC ASO，MoJiTead-ASO
    public static final int JUMP_TYPE_MINI_PROGRAM = 10; // 小程序
    public static final int JUMP_TYPE_MOGU_SDK = 11; // 魔咕 SDK 广告


    /**
     * Each factory builds a new bean per call with fixed text and icon, and stores the reward
     * string exactly as given.
     */
    public static TaskCustomBean createStudentTask() {
        return new TaskCustomBean(TaskCustomBean.JUMP_TYPE_APP_PAGE,
                R.mipmap.icon_invite, "邀请赚钱", "月入过千，上不封顶", "9999"
        );
    }

    /**
     * 每日签到
     */
    public static TaskCustomBean createSignTask() {
        // Uses the same jump type as the invite task, so only the title and icon tell the two
        // apart.
        return new TaskCustomBean(
                TaskCustomBean.JUMP_TYPE_APP_PAGE, R.mipmap.pic_sign, "每日签到",
                "每日一次，免费领钱", "9999"
        );
    }

    /**
     * 创建视频任务
     */
    public static TaskCustomBean createVideoTask() {
        return new TaskCustomBean(TaskCustomBean.JUMP_TYPE_REWARD_VIDEO,
                R.mipmap.icon_video, "视频赚钱", "刷刷视频，轻松赚钱", "10"
        );
    }

    public static TaskCustomBean createXCXTask() {
        // The only factory that sets a view type other than 90, taking TYPE_ITEM_XCX from
        // TaskType.
        return new TaskCustomBean(TaskType.TYPE_ITEM_XCX, TaskCustomBean.JUMP_TYPE_APP_PAGE,
                R.mipmap.icon_xcx, "小程序任务", "无需下载，直接赚钱", "9999"
        );
    }
}
