/*
 * Pairs a CPA task with a screenshot source so that the task survives serialization while the
 * callback is held in memory only.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import app.aso.task.ScreenshotSource;

import java.io.Serializable;

// 任务回调信息保存
public class TaskCallbackHolder implements Serializable {
    public static final long serialVersionUID = 7289201481022532337L;

    public CpaTaskInfo taskInfo;
    /**
     * Transient, so serialization skips it and a restored holder has a null callback until
     * setCallback is called again.
     */
    public transient ScreenshotSource callback;

    public ScreenshotSource getCallback() {
        return callback;
    }

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setCallback(ScreenshotSource callback) {
        this.callback = callback;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
