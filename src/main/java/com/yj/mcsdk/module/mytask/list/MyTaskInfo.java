package com.yj.mcsdk.module.mytask.list;

/** A task of "my tasks" as its row reads it (filled by MyTaskInfoImpl). */
public interface MyTaskInfo {
    String getAppIcon();
    String getAppName();
    String getNotes();
    String getTimeTip();
}
