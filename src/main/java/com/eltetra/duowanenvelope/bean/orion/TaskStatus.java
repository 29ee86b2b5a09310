package com.eltetra.duowanenvelope.bean.orion;

/**
 * Fixed numeric task states. Compare them by value rather than by range.
 */
public interface TaskStatus {

    int ONGOING        = 0; //正常
    int IN_REVIEW      = 90; //审核中
    int ENABLE         = 100; //上架
    int PENDING        = 200; //待审核
    int AUDIT_FAILURE  = 295; //被拒绝
    int REWARDED       = 290;
    int DISABLE        = 300; //下架


}
