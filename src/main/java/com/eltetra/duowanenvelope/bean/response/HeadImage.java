/*
 * Gson-mapped image URL paired with a numeric attachment id.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class HeadImage {

    public String url;
    @SerializedName("attachment_id")
    public int attachmentId;
}
