/*
 * Records a task's status and start time alongside its task info, all serialized together.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.io.Serializable;

// 任务状态信息
public class TaskStatusHolder implements Serializable {
    public static final long serialVersionUID = 5438151697905646692L;

    /**
     * Has a single constant, so status holds either null or ERROR.
     */
    public enum TaskError {
        ERROR(""),;

        TaskError(String description) {
            this.description = description;
        }

        public String description;
    }

    public CpaTaskInfo taskInfo;
    public TaskError status;
    /**
     * Defaults to 0, read as not started; nothing here reads a clock, so the unit is whatever
     * setStartTime callers pass.
     */
    public long startTime = 0L;

    public long getStartTime() {
        return startTime;
    }

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public TaskError getStatus() {
        return status;
    }

    public void setStatus(TaskError status) {
        this.status = status;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
