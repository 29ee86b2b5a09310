/*
 * Binds an InfoRequest.InfoCallback to an SdkManager, with fields for a time and a message.
 */
package sso.auth;

import app.auth.login.InfoRequest;

public class InfoResultCallback implements InfoRequest.InfoCallback {

    public final SdkManager sdk;
    public long time;
    public String message;

    public InfoResultCallback(SdkManager sdk) {
        this.sdk = sdk;
    }

}
