/*
 * Links a ResponseHandler.ResponseListener to the SdkManager passed in.
 */
package sso.auth;

import app.auth.login.ResponseHandler;

public class ResponseAdapter implements ResponseHandler.ResponseListener {

    public final SdkManager sdk;

    public ResponseAdapter(SdkManager sdk) {
        this.sdk = sdk;
    }

}
