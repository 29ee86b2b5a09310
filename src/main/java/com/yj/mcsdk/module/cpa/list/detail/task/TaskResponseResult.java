/*
 * Models a server reply as a success flag, a message and a code, with Tag annotations naming the
 * JSON key that fills each field.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import app.overlay.annotation.Tag;

import java.io.Serializable;

public class TaskResponseResult implements Serializable {
    public static final long serialVersionUID = 6073778433506899306L;

    @Tag("IsSuccess")
    public boolean success;
    @Tag("Msg")
    public String message;
    /**
     * Kept as text, not a number, so compare codes as strings.
     */
    @Tag("Code")
    public String code;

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
        // Used for logging; a null message or code prints as the word null inside the quotes.
        return "TaskResponseResult{"
                + "isSuccess=" + success
                + ", msg='" + message + '\''
                + ", code='" + code + '\''
                + '}';
    }
}
