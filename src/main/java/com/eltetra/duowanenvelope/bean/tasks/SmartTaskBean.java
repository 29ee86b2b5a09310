/*
 * Three strings naming an ad type, an ad key and a platform, read from JSON keys with the same
 * names.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.google.gson.annotations.SerializedName;

public class SmartTaskBean {
    @SerializedName("adType")
    public String adType;
    @SerializedName("adKey")
    public String adKey;
    @SerializedName("platform")
    public String platform;

}
