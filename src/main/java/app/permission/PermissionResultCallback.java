/*
 * Receives all results of a callback-mode request at once, one Permission per name the system
 * returned.
 */
package app.permission;

import com.yj.mcsdk.permission.Permission;

import java.util.List;

public interface PermissionResultCallback {
	void onResults(List<Permission> list);
}
