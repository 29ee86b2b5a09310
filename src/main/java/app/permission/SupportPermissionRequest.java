/*
 * Tracks one permission request hosted by SupportPermissionFragment in two modes: a callback gets
 * all results in one list, while an interceptor gets one result per permission and decides whether
 * to continue. Setting either one queues the request. The fragment calls dispatchRequest when the
 * request reaches the head of the queue and passes system results to onPermissionsResult.
 * finishCurrent then hands control to the next request.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.yj.mcsdk.permission.Permission;

import java.util.ArrayList;

public class SupportPermissionRequest implements PermissionRequest {
	public final int requestCode;
	public final SupportPermissionFragment fragment;
	public final String[] permissions;
	public PermissionResultCallback callback;

	public PermissionInterceptor interceptor;

	public boolean requesting = false;
	public int index = 0;

	public SupportPermissionRequest(int requestCode, SupportPermissionFragment fragment, String... permissions) {
		this.requestCode = requestCode;
		this.fragment = fragment;
		this.permissions = permissions;
	}

	@Override
	public void setCallback(PermissionResultCallback callback) {
		if(this.interceptor != null)
			return;
		this.callback = callback;
		if(callback == null)
			return;

		SupportPermissionFragment fragment = this.fragment;
		fragment.pendingRequests.offer(this);
		fragment.processQueue();
	}

	@Override
	public void setInterceptor(PermissionInterceptor interceptor) {
		if(this.callback != null)
			return;
		this.interceptor = interceptor;
		if(interceptor == null)
			return;

		SupportPermissionFragment fragment = this.fragment;
		fragment.pendingRequests.offer(this);
		fragment.processQueue();
	}

	public void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
		requesting = false;
		if (interceptor != null) {
			// Empty result arrays are ignored here. Because requesting is already cleared, the
			// next processQueue call dispatches this request again, and that call moves on to the
			// following permission.
			if (permissions.length <= 0 || grantResults.length <= 0)
				return;
			String permission = permissions[0];
			boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean rationale = PermissionHelper.canAskPermissions(fragment.getActivity(), permission);
			// The position is index - 1 because dispatchRequest advanced index before asking; for
			// example, the second of three permissions is reported as 1 of 3.
			Permission permissionResult = new Permission(permission,
					index - 1, this.permissions.length, granted, rationale);
			if (interceptor.handleResult(permissionResult))
				this.dispatchRequest();
			else {
				index = 0;
				fragment.finishCurrent();
			}
			return;
		}

		if (callback == null || permissions.length != grantResults.length)
			return;

		ArrayList<Permission> list = new ArrayList<>();
		// Each returned permission is paired with its grant flag and whether it can still be
		// asked. All results come from one system call, so the order is the one the system
		// returned.
		for (int i = 0; i < permissions.length; i++) {
			boolean g = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			boolean rationale = PermissionHelper.canAskPermissions(fragment.getActivity(), permissions[i]);
			Permission p = new Permission(permissions[i], i, this.permissions.length, g, rationale);
			list.add(p);
		}

		callback.onResults(list);
		fragment.finishCurrent();
	}

	public void dispatchRequest() {
		requesting = true;

		if (this.permissions.length == 0)
			return;
		if (interceptor != null) {
			if (index >= permissions.length) {
				fragment.finishCurrent();
				return;
			}
			index++;

			String permission = this.permissions[index - 1];
			Activity activity = fragment.getActivity();
			if (activity == null)
				throw new IllegalStateException("This fragment must be attached to an activity.");
			// 已授权的权限直接按授权结果处理
			boolean granted = Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			// Already granted permissions skip the system dialog and recurse through
			// onPermissionsResult; below API 23 every permission takes this path.
			if (granted)
				onPermissionsResult(new String[]{permissions[index - 1]}, new int[]{PackageManager.PERMISSION_GRANTED});
			else
				fragment.requestPermissions(new String[]{permissions[index - 1]}, requestCode);
		} else {
			// Callback mode sends the whole array in one system request.
			if (callback != null)
				fragment.requestPermissions(permissions, requestCode);
		}
	}
}
