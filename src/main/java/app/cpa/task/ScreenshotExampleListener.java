/*
 * Opens an image viewer on a task's example screenshots when a screenshot item is clicked, passing
 * the task and the clicked position in a Bundle.
 */
package app.cpa.task;

import android.os.Bundle;
import android.view.View;

import app.aso.task.ImageViewerStep;
import app.flow.step.StepRegistry;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.ScreenshotItemView;

public class ScreenshotExampleListener implements View.OnClickListener {
    public final ScreenshotItemView host;
    public final CpaTaskInfo taskInfo;
    public final int index;

    public ScreenshotExampleListener(ScreenshotItemView host, CpaTaskInfo taskInfo, int index) {
        this.host = host;
        this.taskInfo = taskInfo;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "2");
        bundle.putSerializable("data", this.taskInfo);
        // The index tells the viewer which screenshot to show first.
        bundle.putInt("index", this.index);
        // Creates the step registered under the example-page key with this bundle, appends an
        // ImageViewerStep, and starts the resulting task at once.
        StepRegistry.createStep("SCREENSHOT_EXAMPLE_PAGE", bundle).
                addStep(new ImageViewerStep()).task.start();
    }
}
