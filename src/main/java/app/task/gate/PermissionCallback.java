/*
 * Records the outcome of a permission request on the waiting StoragePermissionCondition, whose
 * polling loop ends once storageGranted is non-null, and returns the granted flag as the
 * interceptor result.
 */
package app.task.gate;

import app.permission.PermissionInterceptor;

import com.yj.mcsdk.permission.Permission;

public class PermissionCallback implements PermissionInterceptor {
    private final StoragePermissionCondition condition;

    public PermissionCallback(StoragePermissionCondition condition) {
        this.condition = condition;
    }

    @Override
    public boolean handleResult(Permission permission) {
        condition.storageGranted = permission.granted;
        return permission.granted;
    }
}
