/*
 * Serializable holder that pairs a SignTaskInfo with a ScreenshotSource callback, set and read
 * through plain setters and getters.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.aso.task.ScreenshotSource;

import java.io.Serializable;

public class SignTaskBinding implements Serializable {

    public static final long serialVersionUID = 7289201481022532337L;

    public SignTaskInfo taskInfo;
    /**
     * Transient, so serialization keeps only taskInfo; after deserializing, callback is null until
     * setCallback is called again.
     */
    public transient ScreenshotSource callback;

    public ScreenshotSource getCallback() {
        return this.callback;
    }

    public SignTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setCallback(ScreenshotSource callback) {
        this.callback = callback;
    }
}
