package app.sdk.core.module.sign.flow.step;

import com.yj.mcsdk.module.sign.detail.task.SignTaskBinding;
import com.yj.mcsdk.module.sign.detail.task.SignTaskCounter;
import com.yj.mcsdk.task.StepStatus;

import java.util.List;

import app.aso.task.ScreenshotSource;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.sign.task.flow.TaskStateCodes;

/**
 * Screenshot stage of the sign-in chain: it hands the task on with its screenshot source. The
 * sign-in screen's source gives no screenshots (a sign-in is proved by the run time), so the step
 * reports DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE; no caller passes a source with screenshots.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CaptureUploadStep extends Step {
    public final ScreenshotSource source;

    public CaptureUploadStep(ScreenshotSource source) {
        this.source = source;
    }

    @Override
    public Object run(Object input, Object extra, Task task, StepListener listener) {
        SignTaskCounter counter = (SignTaskCounter) input;
        if (counter == null || counter.getTaskInfo() == null || !execute(listener, task, input, extra)) {
            return null;
        }
        SignTaskBinding binding = new SignTaskBinding();
        binding.setTaskInfo(counter.getTaskInfo());
        binding.setCallback(source);
        List<String> paths = source == null ? null : source.getScreenshotPaths();
        if (paths == null || paths.isEmpty()) {
            listener.onStatusChanged(task, input, binding, state,
                    StepStatus.create("无需截图", TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE), waiting);
        }
        return binding;
    }

    @Override
    public boolean checkResult(Object result) {
        return result != null && isActive();
    }
}
