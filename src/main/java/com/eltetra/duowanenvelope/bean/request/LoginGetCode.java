/*
 * Login-code request parameters; Gson writes the phone number under the key phone.
 */
package com.eltetra.duowanenvelope.bean.request;

import com.google.gson.annotations.SerializedName;

public class LoginGetCode extends BaseRequestParams {

    @SerializedName("phone")
    public String Phone;

}
