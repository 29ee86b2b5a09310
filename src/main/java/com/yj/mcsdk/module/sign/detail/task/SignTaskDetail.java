/*
 * Serializable record of a title, a description and a SignTaskInfo, each stored and returned
 * unchanged through its own setter and getter.
 */
package com.yj.mcsdk.module.sign.detail.task;

import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.io.Serializable;

public class SignTaskDetail implements Serializable {

    public static final long serialVersionUID = 6051892949904746726L;

    /**
     * title and description have no initial value, so getTitle and getDescription return null
     * until their setters run.
     */
    public String title;
    public String description;
    public SignTaskInfo taskInfo;

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public SignTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public void setTaskInfo(SignTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
