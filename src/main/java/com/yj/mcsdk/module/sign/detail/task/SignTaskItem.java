/*
 * Serializable holder for one SignTaskInfo; the setter stores it as given, and the getter returns
 * null until the setter has run.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.io.Serializable;

public class SignTaskItem implements Serializable {

    public static final long serialVersionUID = -7663895659658715550L;

    public SignTaskInfo taskInfo;

    public SignTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

}
