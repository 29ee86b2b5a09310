/*
 * A serializable record of an AsoTaskInfo, a long time and a TaskStatus, each with a getter and a
 * setter. Until the setters run, time is 0 and taskInfo and status are null.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * ASO 任务的状态记录
 */
public class TaskState implements Serializable {

    public static final long serialVersionUID = 5438151697905646692L;

    /**
     * ERROR is the only constant; each constant keeps the label passed to its constructor in a
     * public, non-final field.
     */
    public enum    TaskStatus{
        ERROR("")
        ;

        public String label;
        TaskStatus(String label){
            this.label  =   label;
        }
    }

    public AsoTaskInfo taskInfo;

    /**
     * Starts at 0 until setTime is called; this class fixes no unit for it.
     */
    public long time   =   0L;

    public TaskStatus status;


    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public long getTime() {
        return time;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
