/*
 * A serializable bean wrapping one AsoTaskInfo behind a getter and setter; the field stays null
 * until setTaskInfo is called.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * 可序列化的 ASO 任务信息记录
 */
public class TaskRecord implements Serializable {

    public static final long serialVersionUID = 7011001610957950226L;

    public AsoTaskInfo taskInfo;

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
