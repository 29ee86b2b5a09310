/*
 * ASO task record built from one JSONObject. Tagged scalar fields come from
 * JsonMapper.fillFromJson, and seven string lists are copied by hand from JSON arrays. The getters
 * hand out the stored values, and getCurrentStep works out the step to show from the locked-task
 * fields. equals and hashCode cover the same 23 fields and both leave out the three comment
 * fields, so equal records always give equal hash codes.
 */
package com.yj.mcsdk.module.aso.list;

import com.yj.mcsdk.annotation.Keep;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;

import app.overlay.annotation.Tag;
import app.util2.JsonMapper;
import app.util2.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class AsoTaskInfoImpl implements AsoTaskInfo {

    @Tag("ID") public int id;
    @Tag("PromoticalAppIconUrl") public String appIcon;
    @Tag("PromoticalAppName") public String appName;
    @Tag("Keyword") public String keyword;
    @Tag("AppMarketName") public String appMarketName;
    @Tag("ShowPrice") public String priceDes;
    @Tag("SurplusCount") public int surplusCount;
    @Tag("IsScreenshot") public boolean screenshot;
    @Tag("IsUnderway") public boolean underway;
    @Tag("LockedTaskId") public int lockedTaskId;
    @Tag("LockedTaskCurrentStep") public int lockedTaskCurrentStep;
    @Tag("PromoticalAppPackageSize") public String appSize;
    @Tag("AppMarkPackageDownloadUrl") public String marketDownloadUrl;  // 应用商店下载地址
    @Tag("PromoticalAppPackageName") public String appPkgName;
    @Tag("AppMarkPackageName") public String marketPkgName;

    @Tag("TaskLockingTime") public long taskLockingTime;
    @Tag("TaskDuration") public long taskDuration;

    // 页面内嵌文本
    public ArrayList<String> optimizationSteps = new ArrayList<>();
    /**
     * These lists start empty and the constructor appends to them, so after construction each one
     * holds the strings of its JSON array in array order.
     */
    public ArrayList<String> optimizationToasts = new ArrayList<>();  // 优化步骤各个环节Toast文本
    public ArrayList<String> screenshotTips = new ArrayList<>();
    public ArrayList<String> screenshotSteps = new ArrayList<>();
    public ArrayList<String> screenshotSimples = new ArrayList<>();
    public ArrayList<String> screenshotToasts = new ArrayList<>();  // 截图各个环节Toast文本

    // 评论状态
    @Tag("CommentTitle") public String commentTitle;
    /**
     * Filled from the top-level CommentContentArr array rather than the template object. Like
     * commentTitle and comment, it is left out of equals and hashCode.
     */
    public ArrayList<String> commentContentArr = new ArrayList<>();
    @Tag("IsComment") public boolean comment;

    public AsoTaskInfoImpl(JSONObject json) {
        LogHelper.log(LogHelper.TAG, json.toString());
        JsonMapper.fillFromJson(json, this);
        
        // The template object and all seven arrays are required. optJSONObject and optJSONArray
        // return null for a missing key, and the following calls use their results directly, so a
        // missing one throws a NullPointerException here.
        JSONObject templete = json.optJSONObject("AsoTaskTipTemplete");
        
        fillList(optimizationSteps, templete.optJSONArray("OptimizationSteps"));
        fillList(optimizationToasts, templete.optJSONArray("OptimizationToasts"));
        fillList(screenshotTips, templete.optJSONArray("ScreenshotTips"));
        fillList(screenshotSteps, templete.optJSONArray("ScreenshotSteps"));
        fillList(screenshotSimples, templete.optJSONArray("ScreenshotSimples"));
        fillList(screenshotToasts, templete.optJSONArray("ScreenshotToasts"));

        fillList(commentContentArr, json.optJSONArray("CommentContentArr"));
    }

    /**
     * Appends each element as text, with optString turning non-string elements such as numbers
     * into their string form. It adds to the list rather than replacing its contents, so filling
     * the same list twice would duplicate the entries.
     */
    private void fillList(ArrayList<String> list, JSONArray array) {
        for (int i=0; i<array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires exactly the same class, so an instance of a subclass never equals an
        // AsoTaskInfoImpl.
        if (obj == null || AsoTaskInfoImpl.class != obj.getClass()) return false;

        AsoTaskInfoImpl that = (AsoTaskInfoImpl) obj;
        // The primitive fields are compared first, so a mismatch returns before any string or list
        // comparison.
        if (id != that.id) return false;
        if (surplusCount != that.surplusCount) return false;
        if (screenshot != that.screenshot) return false;
        if (underway != that.underway) return false;
        if (lockedTaskId != that.lockedTaskId) return false;
        if (lockedTaskCurrentStep != that.lockedTaskCurrentStep) return false;
        if (taskLockingTime != that.taskLockingTime) return false;
        if (taskDuration != that.taskDuration) return false;

        if (!equals(appIcon, that.appIcon)) return false;
        if (!equals(appName, that.appName)) return false;
        if (!equals(keyword, that.keyword)) return false;
        if (!equals(appMarketName, that.appMarketName)) return false;
        if (!equals(priceDes, that.priceDes)) return false;
        if (!equals(appSize, that.appSize)) return false;
        if (!equals(marketDownloadUrl, that.marketDownloadUrl)) return false;
        if (!equals(appPkgName, that.appPkgName)) return false;
        if (!equals(marketPkgName, that.marketPkgName)) return false;
        // ArrayList.equals compares size and then elements in order, so the same strings in a
        // different order make two records unequal.
        if (!equals(optimizationSteps, that.optimizationSteps)) return false;
        if (!equals(optimizationToasts, that.optimizationToasts)) return false;
        if (!equals(screenshotTips, that.screenshotTips)) return false;
        if (!equals(screenshotSteps, that.screenshotSteps)) return false;
        if (!equals(screenshotSimples, that.screenshotSimples)) return false;
        if (!equals(screenshotToasts, that.screenshotToasts)) return false;

        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    /**
     * The varargs call boxes the primitives, and Arrays.hashCode combines the element hashes in
     * order, counting 0 for a null element.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    @Override
    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public String getAppMarketName() {
        return appMarketName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPkgName() {
        return appPkgName;
    }

    @Override
    public String getAppSize() {
        return appSize;
    }

    @Override
    public ArrayList<String> getCommentContentArr() {
        // Returns the live list, so a caller's changes show up in this object. The same holds for
        // the other list getters, and for the six template lists such a change also alters equals
        // and hashCode.
        return commentContentArr;
    }

    @Override
    public String getCommentTitle() {
        return commentTitle;
    }

    @Override
    public int getCurrentStep() {
        // The stored step applies only when this task is the locked task and is still underway.
        // Example: id 12, lockedTaskId 12, underway true and lockedTaskCurrentStep 3 gives 3,
        // while lockedTaskId 7 or underway false gives TaskStage.display's value.
        return lockedTaskId == id && underway ? lockedTaskCurrentStep : TaskStage.display.value;
    }

    /**
     * Returns the same field as getMarketDownloadUrl.
     */
    public String getDownloadUrl() {
        return marketDownloadUrl;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getLockedTaskId() {
        return lockedTaskId;
    }

    @Override
    public String getMarketDownloadUrl() {
        return marketDownloadUrl;
    }

    @Override
    public String getMarketPkgName() {
        return marketPkgName;
    }

    @Override
    public ArrayList<String> getOptimizationSteps() {
        return optimizationSteps;
    }

    @Override
    public ArrayList<String> getOptimizationToasts() {
        return optimizationToasts;
    }

    @Override
    public String getPriceDes() {
        return priceDes;
    }

    @Override
    public ArrayList<String> getScreenshotSimples() {
        return screenshotSimples;
    }

    @Override
    public ArrayList<String> getScreenshotSteps() {
        return screenshotSteps;
    }

    @Override
    public ArrayList<String> getScreenshotTips() {
        return screenshotTips;
    }

    @Override
    public ArrayList<String> getScreenshotToasts() {
        return screenshotToasts;
    }

    @Override
    public int getSurplusCount() {
        return surplusCount;
    }

    @Override
    public long getTaskDuration() {
        return taskDuration;
    }

    @Override
    public long getTaskLockingTime() {
        return taskLockingTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same 23 fields that equals compares, which keeps equal objects on equal hash
        // codes; a field added to one method has to be added to the other.
        return hash(id, appIcon, appName, keyword, appMarketName, priceDes, surplusCount,
                screenshot, underway, lockedTaskId, lockedTaskCurrentStep, appSize,
                marketDownloadUrl, appPkgName, marketPkgName, taskLockingTime,
                taskDuration, screenshotToasts, optimizationSteps, optimizationToasts,
                screenshotTips, screenshotSteps, screenshotSimples);
    }

    @Override
    public Boolean isComment() {
        return comment;
    }

    @Override
    public Boolean isScreenshot() {
        return screenshot;
    }

    @Override
    public Boolean isUnderway() {
        return underway;
    }

    @Override
    public String toString() {
        // Also prints the comment fields, which equals ignores, so two equal records can print
        // differently.
        return "AsoTaskInfoImpl{" +
                "id=" + id +
                ", appIcon='" + appIcon + '\'' +
                ", appName='" + appName + '\'' +
                ", keyword='" + keyword + '\'' +
                ", appMarketName='" + appMarketName + '\'' +
                ", priceDes='" + priceDes + '\'' +
                ", surplusCount=" + surplusCount +
                ", isScreenshot=" + screenshot +
                ", isUnderway=" + underway +
                ", lockedTaskId=" + lockedTaskId +
                ", lockedTaskCurrentStep=" + lockedTaskCurrentStep +
                ", appSize='" + appSize + '\'' +
                ", appMarketDownloadUrl='" + marketDownloadUrl + '\'' +
                ", appPkgName='" + appPkgName + '\'' +
                ", marketPkgName='" + marketPkgName + '\'' +
                ", taskLockingTime=" + taskLockingTime +
                ", taskDuration=" + taskDuration +
                ", screenshotToasts=" + screenshotToasts +
                ", optimizationSteps=" + optimizationSteps +
                ", optimizationToasts=" + optimizationToasts +
                ", screenshotTips=" + screenshotTips +
                ", screenshotSteps=" + screenshotSteps +
                ", screenshotSimples=" + screenshotSimples +
                ", commentTitle=" + commentTitle +
                ", commentContentArr=" + commentContentArr +
                ", isComment=" + comment +
                '}';
    }
}
