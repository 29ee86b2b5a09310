package sdk.ad.core.impl.util;

import app.ui.task.SignUtils;

/** The MD SDK's request signature: carried as the ad SDK's other signs are (SignUtils.sign). */
public final class Signer {
    public static String sign(String params) {
        return SignUtils.sign(params);
    }
}
