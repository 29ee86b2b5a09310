package com.eltetra.duowanenvelope.bean.request;

/**
 * Holds a single phone number. With no SerializedName, the JSON key is the field name phone.
 */
public class ReqPhoneBean {

    public String phone;
}
