/*
 * Tracks one permission request hosted by a framework PermissionFragment and reports the outcome
 * in one of two modes. Setting a callback or an interceptor queues the request on the fragment,
 * and the fragment later calls dispatchRequest. System results come back through
 * onPermissionsResult. In callback mode every permission is asked at once and one list is
 * reported. In interceptor mode permissions are asked one by one, and each result goes to the
 * interceptor, which decides whether to go on; both modes end by asking the fragment to dequeue
 * and process the next request.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.yj.mcsdk.permission.Permission;
import com.yj.mcsdk.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentPermissionRequest implements PermissionRequest {
	public final int requestCode;
	public final PermissionFragment fragment;
	public final String[] permissions;
	public PermissionResultCallback callback;

	public PermissionInterceptor interceptor;

	public boolean requesting = false;
	/**
	 * Number of permissions already dispatched in interceptor mode, so the permission in flight
	 * sits at index - 1; it is reset to 0 only when the interceptor stops the sequence.
	 */
	public int index = 0;

	public FragmentPermissionRequest(int requestCode, PermissionFragment fragment, String... permissions) {
		this.requestCode = requestCode;
		this.fragment = fragment;
		this.permissions = permissions;
	}

	/**
	 * Callback and interceptor exclude each other: whichever is set first wins and a later call to
	 * the other setter is ignored. A null argument never queues the request.
	 */
	@Override
	public void setCallback(PermissionResultCallback callback) {
		if(this.interceptor != null)
			return;
		this.callback = callback;
		if(callback == null)
			return;

		PermissionFragment fragment = this.fragment;
		fragment.requestQueue.offer(this);
		fragment.processQueue();
	}

	@Override
	public void setInterceptor(PermissionInterceptor interceptor) {
		if(this.callback != null)
			return;
		this.interceptor = interceptor;
		if(interceptor == null)
			return;

		PermissionFragment fragment = this.fragment;
		fragment.requestQueue.offer(this);
		fragment.processQueue();
	}

	/**
	 * In interceptor mode only the first entry counts. index was advanced before asking, so index
	 * - 1 is the position just asked. Empty arrays count as a denial of that permission.
	 */
	public void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
		requesting = false;
		if (interceptor != null) {
			String permission = permissions.length > 0 ? permissions[0] : this.permissions[index - 1];
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean rationale = PermissionHelper.canAskPermissions(fragment.getActivity(), permission);
			Permission permissionResult = new Permission(permission,
					index - 1, this.permissions.length, granted, rationale);
			if (interceptor.handleResult(permissionResult))
				this.dispatchRequest();
			else {
				index = 0;
				fragment.dequeueAndProcess();
			}
			return;
		}

		// When no callback is set or the array lengths differ, the results are dropped and the
		// fragment is not told to advance.
		if (callback == null || permissions.length != grantResults.length)
			return;

		ArrayList<Permission> list = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			boolean g = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			boolean rationale = PermissionHelper.canAskPermissions(fragment.getActivity(), permissions[i]);
			Permission p = new Permission(permissions[i], i, this.permissions.length, g, rationale);
			list.add(p);
		}

		callback.onResults(list);
		fragment.dequeueAndProcess();
	}

	public void dispatchRequest() {
		requesting = true;

		if (permissions.length == 0)
			return;
		if (interceptor != null) {
			// Once every permission has been handled, for example index 2 with two permissions,
			// the request leaves the queue instead of asking again.
			if (index >= permissions.length) {
				fragment.dequeueAndProcess();
				return;
			}
			index++;

			String permission = permissions[index - 1];
			Activity activity = fragment.getActivity();
			if (activity == null)
				throw new IllegalStateException("This fragment must be attached to an activity.");
			// 已授权的权限直接按授权结果处理
			boolean granted = Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			// An already granted permission is reported synchronously, so onPermissionsResult may
			// call back into dispatchRequest: with [A, B] and A granted, one call ends up asking
			// the system only for B.
			if (granted)
				onPermissionsResult(new String[]{permissions[index - 1]}, new int[]{PackageManager.PERMISSION_GRANTED});
			else{
				if(Build.VERSION.SDK_INT >= 23)
					fragment.requestPermissions(new String[]{permissions[index - 1]}, requestCode);
			}
		} else {
			if (callback != null) {
				// Below API 23 every permission already counts as granted.
				if(Build.VERSION.SDK_INT >= 23)
					fragment.requestPermissions(permissions, requestCode);
				else {
					int[] results = new int[permissions.length];
					Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
					onPermissionsResult(permissions, results);
				}
			}
		}
	}
}
