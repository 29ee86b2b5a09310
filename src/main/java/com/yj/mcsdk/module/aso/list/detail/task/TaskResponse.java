/*
 * The serializable result of a task request: a success flag, a message and a code. Each field
 * carries a Tag naming the key it is tied to (IsSuccess, Msg or Code). There are getters only, so
 * values reach the fields by direct assignment.
 */
package com.yj.mcsdk.module.aso.list.detail.task;

import app.overlay.annotation.Tag;

import java.io.Serializable;

/**
 * 任务响应
 */
public class TaskResponse implements Serializable {
    public static final long serialVersionUID = 6073778433506899306L;
    @Tag("IsSuccess")
    public boolean success;
    @Tag("Msg")
    public String message;
    @Tag("Code")
    public  String code;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The output is labelled TaskResponseResult, and a null message or code prints as the text
        // null inside the quotes.
        return "TaskResponseResult{" +
                "isSuccess=" + success +
                ", msg='" + message + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
