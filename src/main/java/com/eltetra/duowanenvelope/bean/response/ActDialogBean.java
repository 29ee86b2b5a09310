/*
 * Gson-mapped description of a dialog with a name, an image and a link, plus the screen position
 * it belongs to, which is one of the POS constants declared here.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class ActDialogBean {

    /**
     * Values 1 through 9, each naming a screen, meant to be compared against the position field.
     */
    public static final int POS_HOME = 1;
    public static final int POS_EARN = 2;
    public static final int POS_SIGN = 3;
    public static final int POS_MINE = 4;
    public static final int POS_WITHDRAW = 5;
    public static final int POS_EXTRA_PROGRESS = 6;
    public static final int POS_ACCOUNT_BILL = 7;
    public static final int POS_ABOUT_US = 8;
    public static final int POS_SERVICE_HELP = 9;

    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    /**
     * Read from JSON as an int, so a missing key leaves it at 0, which matches no POS constant.
     */
    @SerializedName("position")
    public int position;
}
