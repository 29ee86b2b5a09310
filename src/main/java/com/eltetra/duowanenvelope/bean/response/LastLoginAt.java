/*
 * Gson-mapped timestamp that carries the date string, the timezone name and a numeric timezone
 * type.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class LastLoginAt {

    @SerializedName("timezone_type")
    public int timezone_type;
    public String date;
    public String timezone;
}
