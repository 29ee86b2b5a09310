/*
 * Tracks one task's progress: a reported flag and a counter, serialized together with the task
 * info.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.io.Serializable;

// 任务的进度信息
public class TaskProgress implements Serializable {
    public static final long serialVersionUID = 8002588040909828040L;

    public CpaTaskInfo taskInfo;
    /**
     * Starts false and changes only through setReported, so a freshly built holder counts as not
     * yet reported.
     */
    public boolean reported = false;
    /**
     * Starts at 0 and is replaced outright by setCount; nothing here increments it or bounds its
     * range.
     */
    public int count = 0;

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public boolean isReported() {
        return reported;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
