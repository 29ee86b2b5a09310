/*
 * Handles activity results for the task detail activity. A successful pick whose request code
 * indexes a screenshot slot is resolved to a file path, stored in the activity's step catalog, and
 * previewed in that slot's image view.
 */
package app.aso.task.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.detail.AsoTaskDetailActivity;

import app.event.callback.EventListener;
import app.event.result.ActivityResult;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;

public class DetailResultListener implements EventListener {
    public final AsoTaskDetailActivity activity;

    public DetailResultListener(AsoTaskDetailActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onEvent(Object event) {
        ActivityResult result = (ActivityResult) event;
        if (result != null) {
            Intent data = ((ActivityResult) result).data;
            if (data != null) {
                int requestCode = ((ActivityResult) result).requestCode;
                int resultCode = ((ActivityResult) result).resultCode;
                // The request code doubles as the screenshot slot index, so any code outside 0 to
                // size minus 1 is ignored.
                if (requestCode >= 0 && requestCode < activity.screenshotImage.size()) {
                    if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                        Context context = ActivityTracker.currentContext();
                        String filePath = ApkUtils.toPath(data.getData(), context);
                        // When the catalog refuses the path, the method returns before loading the
                        // preview, so the shown image stays in step with the stored path.
                        if (!activity.stepCatalog.setScreenshotPath(requestCode, filePath)) {
                            return;
                        }
                        ImageLoader.getInstance().load(data.getData().toString(), activity.screenshotImage.get(requestCode));
                    }
                }
            }
        }
    }
}
