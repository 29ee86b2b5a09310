/*
 * Serializable wrapper around one SignTaskInfo, read and replaced through its getter and setter;
 * the public field starts null.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.io.Serializable;

public class SignTaskWrapper implements Serializable {

    public static final long serialVersionUID = 7011001610957950226L;
    public SignTaskInfo taskInfo;

    public SignTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
