/*
 * Runs one phone-info check driven by SdkState.phoneState. It stamps the check's wall-clock and
 * uptime first, so error reports can give the time elapsed since then. State 0 either reports 1032
 * when the stored accOff value is 1 or starts a query with the manager's infoCallback. State 1
 * only marks a query as running, and state 2 clears that flag and reports code 2. Any exception is
 * reported as 1014.
 */
package sso.auth;

import android.os.SystemClock;

import app.auth.login.ErrorReporter;
import app.auth.login.RequestManager;

import vendor.common.text.util.StringUtils;

import support.storage.files.AnrFiles;

public class PhoneInfoTask implements Runnable {

    public final SdkManager sdk;

    public PhoneInfoTask(SdkManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        SdkState.lastCheckTime = System.currentTimeMillis();
        SdkState.lastCheckUptime = SystemClock.uptimeMillis();
        try {
            // Values other than 0, 1 and 2 match no case and leave the state unchanged.
            switch (SdkState.phoneState) {
                case 0: {
                    // The default of 0 applies when accOff is absent, so only a stored 1 blocks
                    // the query.
                    if ((int) AnrFiles.getValue(sdk.context, "accOff", Integer.valueOf(0)) == 1) {
                        // The elapsed argument is uptime since the stamp above, for example 3 if 3
                        // ms have passed since the check began.
                        ErrorReporter.getInstance().report(1032, "用户被禁用", 2, "1032", "check_error", SystemClock.uptimeMillis() - SdkState.lastCheckUptime, true);
                    } else {
                        SdkState.isQuerying = true;
                        RequestManager.getInstance().query(sdk.infoCallback, 2);
                    }
                    break;
                }
                case 1: {
                    SdkState.isQuerying = true;
                    break;
                }
                case 2: {
                    SdkState.isQuerying = false;
                    ErrorReporter.getInstance().report(2, null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(1014, StringUtils.join(e, StringUtils.paramAppender("getPhoneInfoMethod()")), 2, "1014", e.getClass().getName(), SystemClock.uptimeMillis() - SdkState.lastCheckUptime, false);
        }
    }
}
