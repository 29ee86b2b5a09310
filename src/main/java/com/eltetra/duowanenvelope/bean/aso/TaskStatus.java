package com.eltetra.duowanenvelope.bean.aso;

/**
 * Integer task status codes. The values are not in step order, for example STATUS_REWARDED (290)
 * is below STATUS_AUDIT_FAILURE (295).
 */
public interface TaskStatus {
    /**
     * 进行中
     */
    int STATUS_ONGOING = 0;

    /**
     * 审核中
     */
    int STATUS_IN_REVIEW = 90;

    /**
     * 审核失败
     */
    int STATUS_AUDIT_FAILURE = 295;

    /**
     * 奖励发放中
     */
    int STATUS_REWARDED = 290;

    /**
     * 任务可领取
     */
    int STATUS_ENABLE = 100;

    /**
     * 任务待领取
     */
    int STATUS_PENDING = 200;

    /**
     * 任务不能领取
     */
    int STATUS_DISABLE = 300;


}
