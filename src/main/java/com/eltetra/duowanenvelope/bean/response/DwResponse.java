/*
 * Generic envelope for a server reply, with a code, a message, a status and a typed data payload.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class DwResponse<T> {
    /**
     * The JSON key names are public so other code can read the same fields without going through
     * this class.
     */
    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_STATUS = "status";
    public static final String JSON_KEY_DATA = "data";

    @SerializedName(JSON_KEY_CODE)
    public int StatusCode;
    @SerializedName(JSON_KEY_MESSAGE)
    public String Message;
    @SerializedName(JSON_KEY_STATUS)
    public String Status;
    @SerializedName(JSON_KEY_DATA)
    public T Data;
}
