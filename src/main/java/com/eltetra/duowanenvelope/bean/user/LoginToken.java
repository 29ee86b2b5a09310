/*
 * Holds login credentials under one-letter JSON keys and turns itself back into JSON with Gson.
 */
package com.eltetra.duowanenvelope.bean.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LoginToken {

    @SerializedName("a")
    public String tokenType;
    @SerializedName("b")
    public String refreshToken;
    @SerializedName("c")
    public String accessToken;
    @SerializedName("d")
    public long expiresTimeStamp;
    @SerializedName("e")
    public int userID;

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Joins the type and the access token with a single space, e.g. Bearer and abc give "Bearer
     * abc".
     */
    public String getAuthorizationToken() {
        return tokenType + " " + accessToken;
    }

    /**
     * Compares against epoch milliseconds. A timestamp equal to now already counts as expired, and
     * the default of 0 always does.
     */
    public boolean isExpires() {
        return expiresTimeStamp <= System.currentTimeMillis();
    }

    /**
     * Requires both tokens to be non-empty; the token type and the expiry are not checked.
     */
    public boolean isTokenValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
    }
}
