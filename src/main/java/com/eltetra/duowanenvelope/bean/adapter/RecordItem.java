package com.eltetra.duowanenvelope.bean.adapter;

import androidx.annotation.IntDef;

import com.eltetra.duowanenvelope.bean.response.WithdrawInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One row of a mixed record list in which type picks the payload to use. Each constructor sets
 * type and at most one of date, withdrawInfo or missionItem, so the other payload fields stay
 * null.
 */
public class RecordItem {

    @IntDef({DATE, WITHDRAW, MISSION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
    }

    public int type;
    public String date;
    public WithdrawInfo withdrawInfo;
    public MissionItem missionItem;

    public static final int DATE = 1;
    //提现条目
    public static final int WITHDRAW = 2;
    //赚钱任务条目
    public static final int MISSION = 3;

    public RecordItem(@RecordType int type) {
        this.type = type;
    }

    public RecordItem(@RecordType int type, String date) {
        this.type = type;
        this.date = date;
    }

    public RecordItem(@RecordType int type, WithdrawInfo withdrawInfo) {
        this.type = type;
        this.withdrawInfo = withdrawInfo;
    }

    public RecordItem(@RecordType int type, MissionItem missionItem) {
        this.type = type;
        this.missionItem = missionItem;
    }
}
