package sdk.ad.core.impl;

import com.drabevia.sdk.mdsdk.AdManager;

import sdk.ad.core.impl.util.DeviceInfo;

/** Shown when a task cannot be opened (no download service, or the task is unknown). */
public class ErrorRunnable implements Runnable {
    public final AdManager manager;

    public ErrorRunnable(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DeviceInfo.showToast(manager.context, "任务打开失败，请检查下载服务是否开启");
    }
}
