/*
 * A serializable bean pairing an AsoTaskInfo with an int count that starts at 0. setCount accepts
 * any int, negative values included, and the public fields can also be written directly.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.io.Serializable;

/**
 * ASO 任务信息及其计数
 */
public class TaskProgress implements Serializable {

    public static final long serialVersionUID = 8002588040909828040L;

    public AsoTaskInfo taskInfo;
    public int     count   =   0;

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
