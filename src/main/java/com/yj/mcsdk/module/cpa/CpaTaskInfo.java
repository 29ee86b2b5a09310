package com.yj.mcsdk.module.cpa;

import java.io.Serializable;
import java.util.ArrayList;

/** A CPA task as its readers see it (filled by CpaTaskInfoImpl). */
public interface CpaTaskInfo extends Serializable {
    String getShowSignInTaskTotalPrice();
    Boolean isSignInTask();
    Boolean isSubmitIdentity();
    Boolean isSubmitScreenshot();
    String getSubmitScreenshotTips();
    int getInitialSteps();
    Boolean isSupplementStep();
    ArrayList<String> getCpaTaskInitialSteps();
    ArrayList<String> getCpaTaskCustomSteps();
    ArrayList<String> getCpaTaskSupplementSteps();
    ArrayList<String> getCpaTaskSubmitIdentities();
    ArrayList<String> getCpaTaskSubmitStepsImageUrls();
    int getCurrentStep();
    int getActivationTimes();
    String getActivityName();
    boolean isActivity();
    int getId();
    String getTaskIcon();
    String getTaskName();
    Boolean isUnderway();
    int getLockedTaskId();
    String getPackageName();
    String getPriceDes();
    int getSurplusCount();
    String getTaskIntroduce();
    int getTaskType();
    int getTaskDuration();
}
