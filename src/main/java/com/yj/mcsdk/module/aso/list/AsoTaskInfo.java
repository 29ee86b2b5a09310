package com.yj.mcsdk.module.aso.list;

import java.io.Serializable;
import java.util.ArrayList;

/** An ASO task as the list, its rows and the detail screens read it (filled by AsoTaskInfoImpl). */
public interface AsoTaskInfo extends Serializable {
    String getAppIcon();
    String getAppMarketName();
    String getAppName();
    String getAppPkgName();
    String getAppSize();
    ArrayList<String> getCommentContentArr();
    String getCommentTitle();
    int getCurrentStep();
    int getId();
    String getKeyword();
    int getLockedTaskId();
    String getMarketDownloadUrl();
    String getMarketPkgName();
    ArrayList<String> getOptimizationSteps();
    ArrayList<String> getOptimizationToasts();
    String getPriceDes();
    ArrayList<String> getScreenshotSimples();
    ArrayList<String> getScreenshotSteps();
    ArrayList<String> getScreenshotTips();
    ArrayList<String> getScreenshotToasts();
    int getSurplusCount();
    long getTaskDuration();
    long getTaskLockingTime();
    Boolean isComment();
    Boolean isScreenshot();
    Boolean isUnderway();
}
