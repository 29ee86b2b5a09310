/*
 * A serializable bean wrapping one AsoTaskInfo; taskInfo is null until setTaskInfo is called, and
 * the getter returns it as stored.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * 包装 ASO 任务信息
 */
public class TaskWrapper implements Serializable {

    public static final long serialVersionUID = -7663895659658715550L;

    public AsoTaskInfo taskInfo;

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
