package lib.tools.app.helper;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * Helpers of the JieTu wall: opening an installed app, and the hook run when the wall page starts
 * loading.
 */
public class HelperTool {
    /** The SDK's hook when the wall page starts loading; what the SDK does there is not in the tree. */
    public static void onWebViewLoad() {
    }

    /** Starts the app's launcher screen; throws when the app has none, which the caller reports. */
    public static void launchApp(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new IllegalStateException(packageName);
        }
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
