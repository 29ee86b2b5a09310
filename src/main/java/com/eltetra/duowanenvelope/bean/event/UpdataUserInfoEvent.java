/*
 * Carries an Alipay account and account holder name as one event object; the no-argument
 * constructor leaves both fields null.
 */
package com.eltetra.duowanenvelope.bean.event;

/**
 * Description : 更新用户信息的Event
 */

public class UpdataUserInfoEvent {


    /**
     * 支付宝账号
     */
    public String aliId;

    /**
     * 支付宝姓名
     */
    public String aliName;


    /**
     * Stores the two values as given, with no check for null or empty strings.
     */
    public UpdataUserInfoEvent(String aliId, String aliName) {
        this.aliId = aliId;
        this.aliName = aliName;
    }

    public UpdataUserInfoEvent() {
    }
}
