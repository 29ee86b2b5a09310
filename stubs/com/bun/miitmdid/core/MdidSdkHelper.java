// Stands in for the MSA (移动安全联盟) OAID SDK's MdidSdkHelper, which is not served by Maven.
// A plain stand-in: no OAID provider is present, so InitSdk returns the SDK's "device not
// supported" error code and never calls the listener (no id is delivered).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT of the SDK. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
