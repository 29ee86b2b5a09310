/*
 * Gson target where key a holds a nested object whose own key a gives url.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

public class SaveImageBean {

    @SerializedName("a")
    public SaveImageInfo info;

    public static class SaveImageInfo {

        @SerializedName("a")
        public String url;
    }
}
