/*
 * Holds a single CpaTaskInfo reference in a Serializable wrapper; the fixed serialVersionUID keeps
 * stored copies readable while the field set stays compatible.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.io.Serializable;

// 任务信息引用
public class TaskInfoRef implements Serializable {
    public static final long serialVersionUID = 7011001610957950226L;

    public CpaTaskInfo taskInfo;

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
