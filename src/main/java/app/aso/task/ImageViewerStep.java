/*
 * Opens the image viewer screen with the given arguments and polls until it is the top activity,
 * then hands the incoming task result back unchanged. checkResult returns false for every input.
 */
package app.aso.task;

import android.os.Bundle;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.ImageViewerActivity;

public class ImageViewerStep extends Step {

    // opens the image viewer and waits up to 20 checks for it to come to the top
    public String waitForImageViewer(Bundle args, String taskResult) {
        ActivityTracker.startActivity(ImageViewerActivity.class, args);
        // Polls every 200 ms for at most 20 counted waits, about 4 seconds; interrupted waits are
        // not counted, and the result is returned whether or not the viewer reached the top.
        int t = 0;
        while (!ActivityTracker.isTopActivity(ImageViewerActivity.class) && t < 20) {
            synchronized (this) {
                try {
                    this.wait(200);
                    t++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return taskResult;
    }

    @Override
    public Object run(Object initState, Object taskState, Task runner, StepListener l) {
        Bundle args = (Bundle) initState;
        String taskResult = (String) taskState;
        return waitForImageViewer(args, taskResult);
    }

    @Override
    public boolean checkResult(Object taskResult) {
        String path = (String) taskResult;
        return false;
    }
}
