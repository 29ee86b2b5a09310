/*
 * Gson-mapped record with a creation time and a share amount.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class StudentBean {

    /**
     * Bound to the JSON key promo_code even though the field is named userId.
     */
    @SerializedName("promo_code")
    public String userId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("share_amount")
    public String shareAmount;
}
