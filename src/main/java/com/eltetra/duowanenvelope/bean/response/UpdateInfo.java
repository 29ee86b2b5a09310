/*
 * Gson-mapped update-check reply saying whether an update is needed or forced, with a title, a
 * detail text and a URL. copy overwrites the fields from another instance, and toString prints all
 * five.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    /**
     * Both flags start false, so a reply that omits them means no update, whether needed or
     * forced.
     */
    @SerializedName("need_upgrade")
    public boolean needUpdate = false;
    @SerializedName("force_upgrade")
    public boolean forceUp = false;
    @SerializedName("upgrade_title")
    public String updateTitle;
    @SerializedName("upgrade_detail")
    public String updateDetial;
    @SerializedName("url")
    public String url;

    /**
     * Takes over all five fields from the argument and returns this so calls can be chained. A
     * null argument leaves the object unchanged and still returns it.
     */
    public UpdateInfo copy(UpdateInfo from) {
        if (from == null) return this;
        forceUp = from.forceUp;
        needUpdate = from.needUpdate;
        updateDetial = from.updateDetial;
        updateTitle = from.updateTitle;
        url = from.url;
        return this;
    }

    /**
     * String values are wrapped in single quotes and a null prints as null, for example
     * updateTitle='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateInfo{");
        sb.append("needUpdate=").append(needUpdate);
        sb.append(", forceUp=").append(forceUp);
        sb.append(", updateTitle='").append(updateTitle).append('\'');
        sb.append(", updateDetial='").append(updateDetial).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
