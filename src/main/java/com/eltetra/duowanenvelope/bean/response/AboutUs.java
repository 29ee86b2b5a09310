/*
 * Gson-mapped holder for an id, a logo, a website and QQ contact details, with snake_case JSON
 * keys bound to camelCase fields.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class AboutUs {

    public String id;
    public String logo;
    @SerializedName("official_website")
    public String officialWebsite;
    @SerializedName("qq_group")
    public String qqGroup;
    @SerializedName("qq_number")
    public String qqNumber;
}
