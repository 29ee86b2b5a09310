/*
 * Ties an ErrorReporter timing callback to an SdkManager, with fields for start and end times.
 */
package sso.auth;

import app.auth.login.ErrorReporter;

public class TimingCallback implements ErrorReporter.ReportTimingCallback {

    public final SdkManager sdk;
    public long startTime;
    public long endTime;

    public TimingCallback(SdkManager sdk) {
        this.sdk = sdk;
    }
}
