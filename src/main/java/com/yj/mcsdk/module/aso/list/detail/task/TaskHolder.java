/*
 * A serializable holder pairing an AsoTaskInfo with a ScreenshotSource callback. The callback is
 * transient, so after Java serialization and deserialization it comes back null and must be set
 * again with setCallback.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import app.aso.task.ScreenshotSource;

import java.io.Serializable;

/**
 * ASO 任务信息及不参与序列化的回调
 */
public class TaskHolder implements Serializable {

    public static final long serialVersionUID = 7289201481022532337L;
    public transient ScreenshotSource callback;
    public AsoTaskInfo taskInfo;

    public AsoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public ScreenshotSource getCallback() {
        return callback;
    }

    public void setCallback(ScreenshotSource callback) {
        this.callback = callback;
    }

    public void setTaskInfo(AsoTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
