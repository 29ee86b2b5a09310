/*
 * Serializable result for a SignTaskInfo that records a start time and a Status; taskInfo and
 * status go through getters and setters.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.io.Serializable;

public class SignTaskResult implements Serializable {

    public static final long serialVersionUID = 5438151697905646692L;

    public SignTaskInfo taskInfo;
    /**
     * Defaults to zero; no method reads or writes it, so it is changed only through the public
     * field.
     */
    public long startTime = 0;
    public SignTaskResult.Status status;

    public SignTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public SignTaskResult.Status getStatus() {
        return this.status;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setStatus(SignTaskResult.Status status) {
        this.status = status;
    }

    /**
     * Status has one constant, ERROR, whose message is fixed by its constructor.
     */
    public enum Status {
        ERROR("");

        public String message;

        Status(String message) {
            this.message = message;
        }
    }
}
