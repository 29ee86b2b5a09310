/*
 * Binds a RequestManager.RequestCallback to an SdkManager, with fields for a timestamp and a
 * message.
 */
package sso.auth;

import app.auth.login.RequestManager;

public class RequestResultCallback implements RequestManager.RequestCallback {

    public final SdkManager sdk;
    public long timestamp;
    public String message;

    public RequestResultCallback(SdkManager sdk) {
        this.sdk = sdk;
    }

}
