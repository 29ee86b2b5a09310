/*
 * Gson target for a welfare summary with reward totals, expiry, a config mode and a task list;
 * getCompleteCount and isAllFinish both walk that list, and isAllFinish lets config pick which
 * conditions apply.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewerWelfareBean {

    @SerializedName("total_reward_max")
    public String totalRewardMax;
    @SerializedName("total_reward")
    public String totalReward;
    @SerializedName("total_reward_status")
    public int totalRewardStatus;
    @SerializedName("expired_time")
    public long expiredTime;
    @SerializedName("config")
    public int config;
    @SerializedName("app_page_list")
    public List<WelfareTaskBean> list;

    /**
     * Counts tasks whose record status is at least STATUS_COMPLETE, plus every newer-red-packet
     * task whatever its record; statuses 20 and 10 and a red-packet task with no record give 2.
     */
    public int getCompleteCount() {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        int completeCount = 0;
        for (WelfareTaskBean welfareTaskBean : list) {
            if (welfareTaskBean.appPageRecord != null && welfareTaskBean.appPageRecord.status >= WelfareTaskBean.STATUS_COMPLETE || welfareTaskBean.isNewerRedPacketTask()) {
                completeCount++;
            }
        }
        return completeCount;
    }

    /**
     * A null or empty list gives false even when config is 2. Red-packet tasks are skipped, and
     * every other task must be exactly STATUS_ALREADY_GET. Config 1 checks tasks only, and values
     * other than 1 and 2 also need totalRewardStatus 1.
     */
    public boolean isAllFinish() {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean allTaskFinish = true;
        for (WelfareTaskBean welfareTaskBean : list) {
            if (welfareTaskBean.isNewerRedPacketTask()) {
                continue;
            }
            if (welfareTaskBean.appPageRecord == null || welfareTaskBean.appPageRecord.status != WelfareTaskBean.STATUS_ALREADY_GET) {
                allTaskFinish = false;
                break;
            }
        }
        if (config == 1) {
            return allTaskFinish;
        } else if (config == 2) {
            // 只看总奖励的领取状态
            return totalRewardStatus == 1;
        } else {
            return allTaskFinish && totalRewardStatus == 1;
        }
    }

}
