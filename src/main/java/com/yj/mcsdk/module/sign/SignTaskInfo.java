package com.yj.mcsdk.module.sign;

import java.io.Serializable;
import java.util.ArrayList;

/** A sign-in task as its readers see it (filled by this package's CpaTaskInfoImpl). */
public interface SignTaskInfo extends Serializable {
    ArrayList<String> getCpaTaskSingInConfigs();
    String getCurrentSignInConfig();
    int getId();
    int getInitialSteps();
    String getPackageSize();
    String getSignInApkPackageName();
    String getSignInApkUrl();
    String getTaskIcon();
    String getTaskIntroduce();
    String getTaskName();
}
