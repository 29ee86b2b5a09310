package sdk.ad.core.impl;

import com.drabevia.sdk.mdsdk.AdManager;

/** Answer of the init that also asks for the phone and Wi-Fi permissions; handled as InitCallback. */
public class InitPermissionCallback extends InitCallback {
    public InitPermissionCallback(AdManager manager) {
        super(manager);
    }
}
