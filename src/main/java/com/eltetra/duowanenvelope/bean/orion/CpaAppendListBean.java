/*
 * One Gson-parsed page of CpaBean items, plus the next_token string returned with it.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CpaAppendListBean {

    @SerializedName("list")
    public List<CpaBean> list;

    @SerializedName("next_token")
    public String next_token;

}
