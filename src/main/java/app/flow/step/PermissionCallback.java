/*
 * Copies the permission result's granted flag into the owning PhoneStatePermissionStep, which ends
 * that step's wait loop, and returns the same flag.
 */
package app.flow.step;

import app.permission.PermissionInterceptor;
import com.yj.mcsdk.permission.Permission;

public class PermissionCallback implements PermissionInterceptor {
    public final PhoneStatePermissionStep owner;
    public PermissionCallback(PhoneStatePermissionStep owner) {
        this.owner = owner;
    }
    @Override
    public boolean handleResult(Permission permission) {
        owner.granted = permission.granted;
        return permission.granted;
    }
}
