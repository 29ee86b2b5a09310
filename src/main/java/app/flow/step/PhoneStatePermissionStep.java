/*
 * Makes sure the app holds READ_PHONE_STATE before the chain goes on. run returns true at once if
 * the permission is held; otherwise it requests it and blocks the worker thread, polling every 200
 * ms, until the permission is held, the step stops or the PermissionCallback sets granted.
 */
package app.flow.step;

import android.Manifest;
import app.permission.PermissionHelper;
import app.util2.ToastHelper;

public class PhoneStatePermissionStep extends Step<Boolean, Boolean> {
    public Boolean granted;
    @Override
    public Boolean run(Boolean aBoolean, Boolean aBoolean2, Task globalPrepare, StepListener<Boolean, Boolean> stepListener) {
        return requestPhoneStatePermission();
    }

    @Override
    public boolean checkResult(Object result) {
        Boolean data = (Boolean) result;
        return isActive() && data != null && data;
    }

    public Boolean requestPhoneStatePermission() {
        if (PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        PermissionHelper.ofCurrentActivity().request(new String[]{Manifest.permission.READ_PHONE_STATE})
                .setInterceptor(new PermissionCallback(this));
        // granted stays null until the callback answers, so a null value means no answer yet.
        while (!PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)
                && isActive() && granted == null) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        if (!isActive()) {
            ToastHelper.Holder.INSTANCE.show("没有读取手机状态权限，将不能进入下一步", 0);
            return false;
        }
        // Rechecks the real permission rather than trusting the callback's flag, and stores that
        // result in granted.
        if (!(granted = PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE))) {
            ToastHelper.Holder.INSTANCE.show("没有读取手机状态权限，将不能进入下一步", 0);
            return false;
        }
        return true;
    }


}
