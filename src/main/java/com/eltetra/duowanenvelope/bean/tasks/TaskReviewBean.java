/*
 * Holds one task review record that Gson fills from snake_case keys, and turns its numeric status
 * and task type into display text. timeDate and titleDate have no annotation, so they map to keys
 * with the same names.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.google.gson.annotations.SerializedName;

public class TaskReviewBean {

    @SerializedName("app_unique_id")
    public String appUniqueId;
    @SerializedName("callback_time")
    public String callbackTime; // 回调时间
    @SerializedName("created_at")
    public String createdAt; // 创建时间
    public String timeDate;
    @SerializedName("expire_time")
    public String expireTime; // 任务过期时间
    public String titleDate;
    @SerializedName("id")
    public int id;
    @SerializedName("logo")
    public String logo; // 应用logo
    @SerializedName("name")
    public String name; // 应用名
    @SerializedName("platform")
    public String platform; // 应用平台
    @SerializedName("remark")
    public String remark; // 审核备注
    @SerializedName("reward")
    public String reward; // 奖励金额
    @SerializedName("status")
    public int status; // 审核状态，20：审核中，30：通过，50：未通过
    @SerializedName("submit_time")
    public String submitTime; // 提交任务时间
    @SerializedName("task_type")
    public int taskType; // 1:高额，2:搜索，3:魔方，4:小程序
    @SerializedName("unit")
    public String unit; // 奖励金额单位
    @SerializedName("updated_at")
    public String updatedAt; // 任务更新时间
    @SerializedName("user_id")
    public int userId; // 用户id

    /**
     * Maps 20, 30 and 50 to text. An approved record adds reward and unit, e.g. reward "2.5" with
     * unit "元" gives 审核通过（+2.5元）. Any other code gives 未知.
     */
    public String getStatus() {
        switch (status) {
            case 20:
                return "审核中";
            case 30:
                return String.format("审核通过（+%s%s）", reward, unit);
            case 50:
                return "审核失败";
            default:
                return "未知";
        }
    }

    /**
     * Codes 1 to 4 map to the names noted on taskType. Any other code returns an empty string, not
     * 未知.
     */
    public String getTaskType() {
        switch (taskType) {
            case 1:
                return "高额任务";
            case 2:
                return "搜索任务";
            case 3:
                return "魔方搜索任务";
            case 4:
                return "小程序任务";
            default:
                return "";
        }
    }
}
