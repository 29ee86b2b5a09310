/*
 * A serializable record pairing an AsoTaskInfo with a completed flag, which stays false until
 * setCompleted(true), and a free-text description that starts null. The getters and setters read
 * and write the public fields directly, so callers can also change those fields without going
 * through them.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * ASO 任务信息及其完成标记与描述
 */
public class TaskVerifyState implements Serializable {

    public static final long serialVersionUID = 6051892949904746726L;

    public AsoTaskInfo taskInfo;
    public boolean completed    =   false;
    public String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
