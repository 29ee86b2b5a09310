/*
 * Gson model for one game list entry, each field bound to the JSON key of the same name, with
 * award read as an int.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.google.gson.annotations.SerializedName;

public class GameBean {

    @SerializedName("award")
    public int award;
    @SerializedName("guide")
    public String guide;
    @SerializedName("id")
    public int id;
    @SerializedName("logo")
    public String logo;
    @SerializedName("name")
    public String name;
    @SerializedName("unit")
    public String unit;

}
