/*
 * Builds one my-task entry from a JSON object: the constructor copies the values under each
 * field's Tag key (app icon URL, app name, remark and time tip) into public fields, which the
 * MyTaskInfo getters return.
 */
package com.yj.mcsdk.module.mytask.list;

import com.yj.mcsdk.annotation.Keep;

import app.overlay.annotation.Tag;
import app.util2.JsonMapper;

import org.json.JSONObject;

@Keep
public class MyTaskInfoImpl implements MyTaskInfo {

    /**
     * Filling happens during construction, so every field is in its final state before any getter
     * runs.
     */
    public MyTaskInfoImpl(JSONObject jsonObject) {
        JsonMapper.fillFromJson(jsonObject, this);
    }

    @Tag("PromoticalAppIconUrl")
    public String appIcon;

    @Override
    public String getAppIcon() {
        return appIcon;
    }

    @Tag("PromoticalAppName")
    public String appName;

    @Override
    public String getAppName() {
        return appName;
    }

    @Tag("Remark")
    public String notes;

    @Override
    public String getNotes() {
        return notes;
    }

    @Tag("Timetip")
    public String timeTip;

    @Override
    public String getTimeTip() {
        return timeTip;
    }

    @Override
    public String toString() {
        // notes and timeTip print without quotes, while appIcon and appName are quoted.
        return "AsoTaskInfoImpl{"
                + ", appIcon='" + appIcon + '\''
                + ", appName='" + appName + '\''
                + ", notes=" + notes
                + ", timeTip=" + timeTip
                + '}';
    }
}
