/*
 * Serializable pairing of a SignTaskInfo with an int count, read and written through getters and
 * setters.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.io.Serializable;

/**
 * 任务及其计数
 */
public class SignTaskCounter implements Serializable {

    public static final long serialVersionUID = 8002588040909828040L;

    public SignTaskInfo taskInfo;
    /**
     * Starts at zero; setCount stores any int, negatives included, with no bounds check.
     */
    public int count = 0;

    public SignTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
