/*
 * A serializable bean carrying an AsoTaskInfo together with a task name and a task id as separate
 * strings, all held in public fields with plain getters and setters and no validation. The fixed
 * serialVersionUID keeps already serialized instances readable while the fields stay compatible.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * 携带 ASO 任务信息及任务名、任务 ID 的可序列化数据
 */
public class TaskPayload implements Serializable {

    public static final long serialVersionUID = 5222056304495686118L;

    public AsoTaskInfo taskInfo;

    public String taskName;

    public String taskId;

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
