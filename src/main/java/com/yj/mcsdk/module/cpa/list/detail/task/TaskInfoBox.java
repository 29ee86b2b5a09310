/*
 * Wraps one CpaTaskInfo in a Serializable holder with plain accessors, so the task can be stored
 * or passed as a single serializable value.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.io.Serializable;

public class TaskInfoBox implements Serializable {
    public static final long serialVersionUID = -7663895659658715550L;

    public CpaTaskInfo taskInfo;

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
