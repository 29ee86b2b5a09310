/*
 * Keeps a task together with an app download URL and a package name, all serialized with it and
 * read or replaced through plain getters and setters.
 */
package com.yj.mcsdk.module.cpa.list.detail.task;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.io.Serializable;

// 应用下载链接及包名保存
public class TaskLinkHolder implements Serializable {

    public static final long serialVersionUID = 6051892949904746726L;

    /**
     * Fields start null and no setter checks its input, so readers must handle a missing task, URL
     * or package name.
     */
    public CpaTaskInfo taskInfo;
    public String appUrl;
    public String packageName;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public CpaTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTaskInfo(CpaTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
