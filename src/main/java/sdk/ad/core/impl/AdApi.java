package sdk.ad.core.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabevia.sdk.mdsdk.common.AdData;

import java.util.HashMap;
import java.util.Map;

import app.ui.task.ActivityChecks;
import sdk.ad.core.impl.util.DeviceInfo;

/** The MD SDK's API holder: download records by ad id, the main-thread handler, launching a task's app. */
public class AdApi extends AdApiBase {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Map<String, String> recordMap = new HashMap<>();

    public AdApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the task's app; a toast when it is not installed. */
    public void launchApp(Activity activity, AdData adData) {
        if (ActivityChecks.isInstalled(activity, adData.getPackage_name())) {
            ActivityChecks.openApp(activity, adData.getPackage_name());
        } else {
            DeviceInfo.showToast(activity, "请先安装" + adData.getName());
        }
    }
}
