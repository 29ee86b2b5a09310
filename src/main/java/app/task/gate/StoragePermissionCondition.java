/*
 * A Step that makes sure read access to external storage is held before the flow goes on. If the
 * permission is already held it returns true at once. Otherwise it requests the permission from
 * the current activity and polls every 200 ms until the permission appears, the step goes
 * inactive, or PermissionCallback sets storageGranted. checkResult accepts only a non-null true
 * result while the step is still active.
 */
package app.task.gate;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.permission.PermissionHelper;
import app.util2.ToastHelper;

public class StoragePermissionCondition extends Step {
    /**
     * Null means no answer yet; PermissionCallback fills it in, and the run later overwrites it
     * with a fresh permission check.
     */
    public Boolean storageGranted;

    @Override
    public boolean checkResult(Object result) {
        return isActive()
                && result != null
                && (Boolean) result;
    }

    @Override
    public Object run(Object machine, Object data, Task routine,
                      StepListener listener) {

        return requestStoragePermission();
    }


    private Boolean requestStoragePermission() {
        if (PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE"))
            return true;
        PermissionHelper.ofCurrentActivity()
                .request(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .setInterceptor(new PermissionCallback(this));
        while (!PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                && isActive()
                && storageGranted == null) {

            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // If the step went inactive while waiting, it ends with false and a toast, whatever answer
        // arrived.
        if (!isActive()) {
            ToastHelper.Holder.instance.showToast("没有写入外存储权限，将不能进入下一步", 0);
            return false;
        }
        // The final answer comes from a fresh hasPermission check, not from the value the callback
        // set.
        storageGranted = PermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (!storageGranted) {
            ToastHelper.Holder.instance.showToast("没有写入外存储权限，将不能进入下一步", 0);
            return false;
        }
        return true;
    }
}
