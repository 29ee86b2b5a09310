/*
 * Click handler for a screenshot item. It builds a bundle carrying the source marker "1", the task
 * info and the item position, then starts a step chain that opens the screenshot example page
 * followed by an image viewer step.
 */
package app.aso.task.dialog;

import android.os.Bundle;
import android.view.View;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.ScreenshotItemView;

import app.aso.task.ImageViewerStep;
import app.flow.step.StepRegistry;

public class ScreenshotClickListener implements View.OnClickListener {
    public final ScreenshotItemView host;
    public final AsoTaskInfo taskInfo;
    public final int index;

    public ScreenshotClickListener(ScreenshotItemView view, AsoTaskInfo info, int position) {
        this.host = view;
        this.taskInfo = info;
        this.index = position;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1");
        bundle.putSerializable("data", taskInfo);
        bundle.putInt("index", index);
        StepRegistry.createStep("SCREENSHOT_EXAMPLE_PAGE", bundle).then(new ImageViewerStep()).task.start();
    }
}
