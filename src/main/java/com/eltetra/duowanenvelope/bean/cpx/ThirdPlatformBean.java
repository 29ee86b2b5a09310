/*
 * Generic wrapper whose single field, keyed XianYu, is filled with the type T given to Gson at
 * parse time, for example through a TypeToken.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.google.gson.annotations.SerializedName;

public class ThirdPlatformBean<T> {

    //咸鱼平台
    @SerializedName("XianYu")
    public T XianYu;

}
