package sdk.ad.core.impl;

import android.app.Activity;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.common.AdData;

import sdk.ad.core.impl.task.TaskHolder;
import sdk.ad.core.impl.util.DeviceInfo;

/**
 * After the report of a task of type other than 1 (AdManager.openOrDownLoadApps): on success the
 * task becomes the current one and its app is launched; on failure the message is shown.
 */
public class AdRequestCallback implements CommonCallBack {
    public final AdManager manager;
    public final String id;
    public final DeviceInfo taskInfo;
    public final int type;
    public final AdData adData;
    public final Activity activity;

    public AdRequestCallback(AdManager manager, String id, DeviceInfo taskInfo, int type, AdData adData, Activity activity) {
        this.manager = manager;
        this.id = id;
        this.taskInfo = taskInfo;
        this.type = type;
        this.adData = adData;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        taskInfo.packageName = adData.getPackage_name();
        taskInfo.id = id;
        taskInfo.duration = adData.getDuration() > 0 ? adData.getDuration() : adData.getSign_duration();
        taskInfo.enabled = true;
        taskInfo.from = adData.getFrom();
        taskInfo.type = type;
        taskInfo.description = adData.getDescription();
        TaskHolder.current = taskInfo;
        ((AdApi) manager.apiHolder).launchApp(activity, adData);
    }

    @Override
    public void onFailure(String msg) {
        DeviceInfo.showToast(activity, msg);
    }
}
