/*
 * Handles an activity result that carries a picked image for one screenshot slot of the task
 * detail activity. The request code selects the slot. A successful result with a data URI is
 * turned into a file path. If another slot already holds that path, a toast refuses it; otherwise
 * the path goes into the submit data at the slot's index and the image is loaded into that slot's
 * image view.
 */
package app.cpa.task;

import android.content.Intent;
import android.widget.ImageView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.list.detail.CpaTaskDetailActivity;

import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;
import app.event.callback.EventListener;
import app.event.result.ActivityResult;
import app.util2.ToastHelper;

public class ScreenshotResultHandler implements EventListener {
    public final CpaTaskDetailActivity activity;

    public ScreenshotResultHandler(CpaTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object param) {
        ActivityResult activyResult = (ActivityResult) param;
        // A null result, or a result without an Intent, is ignored silently.
        if (activyResult == null) {
            return;
        }
        // The parameter must be an ActivityResult. Any other ActivityResult fails with a
        // ClassCastException here.
        ActivityResult event = (ActivityResult) activyResult;
        Intent data = event.data;
        if (data == null) {
            return;
        }
        int taskId = event.requestCode;
        int resultCode = event.resultCode;
        // Only request codes that index an existing child of the screenshot container are
        // accepted, and only with result code -1 (Activity.RESULT_OK). For example, with three
        // slots, request code 3 or any negative code is ignored.
        if (taskId >= 0 && taskId < activity.screenshotContainer.getChildCount() && resultCode == -1 &&
                data.getData() != null) {
            // data不为null, 获取URI
            TaskSubmitData submitData = activity.submitData;
            String filePath = ApkUtils.getFilePath(data.getData(), ActivityTracker.currentContext()); // 获取图片路径
            Boolean isExisted = false;
            // Every stored path except the slot's own is checked, so picking the same image again
            // for the same slot is allowed, but one image in two slots is refused.
            for (int i2 = 0; i2 < submitData.screenshotUrls.size(); i2++) {
                if (taskId != i2 && filePath.equals(submitData.screenshotUrls.get(i2))) {
                    isExisted = true;
                    ToastHelper.Holder.instance.show("不能重复添加同一个截图", 0);
                    break;
                }
            }
            if (!isExisted) {
                // set replaces an entry instead of appending, so the list must already have an
                // entry at this index; this keeps each path at its slot's position.
                submitData.screenshotUrls.set(taskId, filePath);
                ImageLoader.getInstance().load(data.getData().toString(),
                        (ImageView) activity.screenshotContainer.getChildAt(taskId).
                                findViewById(R.id.iv_screenshot));
            }
        }
    }
}
