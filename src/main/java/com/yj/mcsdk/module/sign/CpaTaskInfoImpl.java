/*
 * Holds one sign-in task as parsed from a server JSON object, exposing its fields through the
 * SignTaskInfo getters. The constructor logs the whole JSON at warning level and then hands the
 * object and this instance to JsonMapper.fillFromJson; the @Tag names on the fields mirror the
 * JSON keys. The per-day config list has no @Tag, so it is filled separately from the
 * "CPATaskSingInConfigs" array, one string per element.
 */
package com.yj.mcsdk.module.sign;

import app.overlay.annotation.Tag;
import app.util2.JsonMapper;
import app.util2.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpaTaskInfoImpl implements SignTaskInfo {

    @Tag("ID")
    public int id;

    /**
     * 任务图标
     */
    @Tag("TaskIcon")
    public String taskIcon;

    /**
     * 任务名称
     */
    @Tag("TaskName")
    public String taskName;

    /**
     * 模拟初始化步骤
     */
    @Tag("InitialSteps")
    public int initialSteps;

    /**
     * 任务介绍
     */
    @Tag("TaskIntroduce")
    public String taskIntroduce;

    /**
     * 运行程序下载链接
     */
    @Tag("SignInApkUrl")
    public String signInApkUrl;


    /**
     * 安装包包名
     */
    @Tag("SignInApkPackageName")
    public String signInApkPackageName;

    /**
     * cpa签到任务数据
     */
    public ArrayList<String> cpaTaskSingInConfigs = new ArrayList<>();

    /**
     * 当前签到配置(JSON)
     */
    @Tag("CurrentSignInConfig")
    public String currentSignInConfig;

    /**
     * 手机上安装包的大小
     */
    @Tag("PackageSize")
    public String packageSize;

    public CpaTaskInfoImpl(JSONObject jsonObject) {
        String json = jsonObject.toString();
        LogHelper.logWarning(LogHelper.tag, json);
        // Runs after logging so the log shows the input even if mapping fails; the config list is
        // read afterwards because the mapper is not relied on for it.
        JsonMapper.fillFromJson(jsonObject, this);
        //cpa签到任务数据
        addConfigStrings(cpaTaskSingInConfigs, jsonObject.optJSONArray("CPATaskSingInConfigs"));
    }

    /**
     * Expects a non-null array and appends in array order. optString turns an object element into
     * its JSON text, so {"SingInDay":2} is stored as that string, and a missing index gives an
     * empty string.
     */
    private void addConfigStrings(ArrayList<String> list, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            String item = array.optString(i);
            list.add(item);
        }

    }

    /**
     * Returns the live list, not a copy, so callers share this instance's data.
     */
    @Override
    public ArrayList<String> getCpaTaskSingInConfigs() {
        return cpaTaskSingInConfigs;
    }

    @Override
    public String getCurrentSignInConfig() {
        return currentSignInConfig;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getInitialSteps() {
        return initialSteps;
    }

    @Override
    public String getPackageSize() {
        return packageSize;
    }

    @Override
    public String getSignInApkPackageName() {
        return signInApkPackageName;
    }

    @Override
    public String getSignInApkUrl() {
        return signInApkUrl;
    }

    @Override
    public String getTaskIcon() {
        return taskIcon;
    }

    @Override
    public String getTaskIntroduce() {
        return taskIntroduce;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public String toString() {
        return "CpaTaskInfoImpl{" +
                "id=" + id +
                ", taskIcon='" + taskIcon + '\'' +
                ", taskName='" + taskName + '\'' +
                ", initialSteps='" + initialSteps +  '\'' +
                ", taskIntroduce='" + taskIntroduce + '\'' +
                ", signInApkUrl='" + signInApkUrl + '\'' +
                ", signInApkPackageName='" + signInApkPackageName + '\'' +
                ", packageSize='" + packageSize + '\'' +
                ", cpaTaskSingInConfigs='" + cpaTaskSingInConfigs + '\'' +
                ", currentSignInConfig='" + currentSignInConfig + '\'' +
                '}';
    }
}
