/*
 * Builds a CPA task record from one server JSON object. The constructor logs the raw JSON at
 * warning level, passes the object and itself to JsonMapper.fillFromJson, which is given the
 * @Tag-annotated scalar fields, then fills the five untagged string lists from their own JSON
 * arrays through readStrings. The getters expose the fields, mostly as they are. getCurrentStep is
 * the exception: it derives a step from the lock fields. The static equals and hash helpers work
 * on any objects and touch no instance state.
 */
package com.yj.mcsdk.module.cpa;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;

import app.overlay.annotation.Tag;
import app.util2.JsonMapper;
import app.util2.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpaTaskInfoImpl implements CpaTaskInfo {

    /**
     * Returns true when both arguments are the same reference, including both null; a null first
     * argument with a non-null second returns false, and otherwise the first argument's equals
     * decides.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == o2) return true;
        return o1 != null && o1.equals(o2);
    }

    /**
     * Delegates to Arrays.hashCode over the varargs array, so the same values in the same order
     * give the same hash, and a null element hashes as 0.
     */
    public static int hash(Object... a) {
        return Arrays.hashCode(a);
    }


    /**
     * Field initializers run before this body, so the five lists already exist when readStrings
     * appends to them.
     */
    public CpaTaskInfoImpl(JSONObject string) {
        final String content = string.toString();
        LogHelper.logWarning(LogHelper.tag, content);
        JsonMapper.fillFromJson(string, this);

        // These arrays are read by hand because the list fields carry no @Tag; a missing key gives
        // null from optJSONArray, which readStrings treats as no items.
        readStrings(cpaTaskInitialSteps, string.optJSONArray("CPATaskInitialSteps"));
        readStrings(cpaTaskCustomSteps, string.optJSONArray("CPATaskCustomSteps"));
        readStrings(cpaTaskSupplementSteps, string.optJSONArray("CPATaskSupplementSteps"));
        readStrings(cpaTaskSubmitIdentities, string.optJSONArray("CPATaskSubmitIdentities"));
        readStrings(cpaTaskSubmitStepsImageUrls, string.optJSONArray("CPATaskSubmitStepsImageUrls"));
    }

    /**
     * Appends each array element in order to the given list without clearing it first, so calling
     * this twice for one key would duplicate the entries.
     */
    private void readStrings(ArrayList<String> core, JSONArray strings) {
        // 字段缺失时不添加任何步骤
        if (strings == null) return;
        for (int i = 0; i < strings.length(); i++) {
            core.add(strings.optString(i));
        }
    }

    @Tag("ID")
    public int id;
    @Tag("TaskIcon")
    public String taskIcon;
    @Tag("TaskName")
    public String taskName;
    @Tag("TaskType")
    public int taskType;
    @Tag("IsUnderway")
    public boolean underway;
    @Tag("LockedTaskId")
    public int lockedTaskId;
    @Tag("LockedTaskCurrentStep")
    public int lockedTaskCurrentStep;
    @Tag("PackageName")
    public String packageName;
    @Tag("ShowPrice")
    public String priceDes;
    @Tag("SurplusCount")
    public int surplusCount;
    @Tag("TaskIntroduce")
    public String taskIntroduce;
    // 是否为签到任务
    @Tag("IsSignInTask")
    public boolean signInTask;
    // 签到任务显示的总金额
    @Tag("ShowSignInTaskTotalPrice")
    public String showSignInTaskTotalPrice;
    //是否提交身份证
    @Tag("IsSubmitIdentity")
    public boolean submitIdentity;
    //是否提交截图
    @Tag("IsSubmitScreenshot")
    public boolean submitScreenshot;
    // 提交截图之后给用户的提示语
    @Tag("SubmitScreenshotTips")
    public String submitScreenshotTips;
    // 任务活跃期
    @Tag("TaskDuration")
    public int taskDuration;
    @Tag("ActivationTimes")
    public int activationTimes;
    @Tag("InitialSteps")
    public int initialSteps;
    // 是否需要提交截图补充步骤
    @Tag("IsSupplementStep")
    public boolean supplementStep;
    /**
     * The step, identity and image URL lists start empty, so their getters never return null even
     * when the JSON lacks the array.
     */
    public ArrayList<String> cpaTaskInitialSteps = new ArrayList<>();
    public ArrayList<String> cpaTaskCustomSteps = new ArrayList<>();
    public ArrayList<String> cpaTaskSupplementSteps = new ArrayList<>();
    public ArrayList<String> cpaTaskSubmitIdentities = new ArrayList<>();
    public ArrayList<String> cpaTaskSubmitStepsImageUrls = new ArrayList<>();
    // 活动任务名称
    @Tag("ActivityName")
    public String activityName;
    // 是否为活动任务
    @Tag("IsActivity")
    public boolean activity;

    @Override
    public String getShowSignInTaskTotalPrice() {
        return showSignInTaskTotalPrice;
    }

    @Override
    public Boolean isSignInTask() {
        return signInTask;
    }

    @Override
    public Boolean isSubmitIdentity() {
        return submitIdentity;
    }

    @Override
    public Boolean isSubmitScreenshot() {
        return submitScreenshot;
    }

    @Override
    public String getSubmitScreenshotTips() {
        return submitScreenshotTips;
    }

    @Override
    public int getInitialSteps() {
        return initialSteps;
    }

    @Override
    public Boolean isSupplementStep() {
        return supplementStep;
    }

    @Override
    public ArrayList<String> getCpaTaskInitialSteps() {
        return cpaTaskInitialSteps;
    }

    @Override
    public ArrayList<String> getCpaTaskCustomSteps() {
        return cpaTaskCustomSteps;
    }

    @Override
    public ArrayList<String> getCpaTaskSupplementSteps() {
        return cpaTaskSupplementSteps;
    }

    @Override
    public ArrayList<String> getCpaTaskSubmitIdentities() {
        return cpaTaskSubmitIdentities;
    }

    @Override
    public ArrayList<String> getCpaTaskSubmitStepsImageUrls() {
        return cpaTaskSubmitStepsImageUrls;
    }

    // 锁定的是本任务且正在进行时返回其当前步骤
    @Override
    public int getCurrentStep() {
        // The lock step applies only when the locked task is this task and it is underway. For
        // example, with id 7, lockedTaskId 7, underway true and lockedTaskCurrentStep 3, this
        // returns 3. With lockedTaskId 9, or with underway false, it falls back to the display
        // stage value.
        if (lockedTaskId == id && underway) return lockedTaskCurrentStep;
        return TaskStage.display.value;
    }

    @Override
    public int getActivationTimes() {
        return activationTimes;
    }

    @Override
    public String getActivityName() {
        return activityName;
    }

    @Override
    public boolean isActivity() {
        return activity;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTaskIcon() {
        return taskIcon;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public Boolean isUnderway() {
        return underway;
    }

    @Override
    public int getLockedTaskId() {
        return lockedTaskId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getPriceDes() {
        return priceDes;
    }

    @Override
    public int getSurplusCount() {
        return surplusCount;
    }

    @Override
    public String getTaskIntroduce() {
        return taskIntroduce;
    }

    @Override
    public int getTaskType() {
        return taskType;
    }

    @Override
    public int getTaskDuration() {
        return taskDuration;
    }

    @Override
    public String toString() {
        // Numeric and boolean fields are also wrapped in single quotes here, so the text reads
        // like key='value' pairs throughout and is not a JSON form of the object.
        return "CpaTaskInfoImpl{" +
                "id=" + id +
                ", taskIcon='" + taskIcon + '\'' +
                ", taskName='" + taskName + '\'' +
                ", taskType='" + taskType + '\'' +
                ", priceDes='" + priceDes + '\'' +
                ", surplusCount='" + surplusCount + '\'' +
                ", isUnderway='" + underway + '\'' +
                ", lockedTaskId='" + lockedTaskId + '\'' +
                ", isSignInTask='" + signInTask + '\'' +
                ", showSignInTaskTotalPrice='" + showSignInTaskTotalPrice + '\'' +
                ", isSubmitIdentity='" + submitIdentity + '\'' +
                ", isSubmitScreenshot='" + submitScreenshot + '\'' +
                ", submitScreenshotTips='" + submitScreenshotTips + '\'' +
                ", packageName='" + packageName + '\'' +
                ", taskDuration='" + taskDuration + '\'' +
                ", activationTimes='" + activationTimes + '\'' +
                ", initialSteps='" + initialSteps + '\'' +
                ", isSupplementStep='" + supplementStep + '\'' +
                ", cpaTaskInitialSteps='" + cpaTaskInitialSteps + '\'' +
                ", cpaTaskCustomSteps='" + cpaTaskCustomSteps + '\'' +
                ", cpaTaskSupplementSteps='" + cpaTaskSupplementSteps + '\'' +
                ", cpaTaskSubmitIdentities='" + cpaTaskSubmitIdentities + '\'' +
                ", cpaTaskSubmitStepsImageUrls='" + cpaTaskSubmitStepsImageUrls + '\'' +
                ", activityName='" + activityName + '\'' +
                ", isActivity='" + activity + '\'' +
                '}';
    }
}
