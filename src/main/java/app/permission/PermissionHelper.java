/*
 * Creates permission requests hosted by a headless fragment in the current activity, using the
 * androidx fragment manager for AppCompat activities and the framework one otherwise. request
 * finds or adds that fragment under a shared static tag, assigns a request code and registers a
 * request object. The caller then starts the request by setting a callback or an interceptor.
 * Static helpers check whether a permission is held and whether it can still be asked.
 */
package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.permission.PermissionFragment;

public class PermissionHelper{

	/**
	 * Exactly one of these two managers is non-null, and request branches on
	 * supportFragmentManager being null.
	 */
	public final FragmentManager supportFragmentManager;
	public final android.app.FragmentManager frameworkFragmentManager;

	public PermissionHelper(FragmentActivity activity){
		supportFragmentManager = activity.getSupportFragmentManager();
		frameworkFragmentManager = null;
	}
	public PermissionHelper(Activity activity) {
		supportFragmentManager = null;
		frameworkFragmentManager = activity.getFragmentManager();
	}


	public static boolean hasPermission(String permission){
		return ContextCompat.checkSelfPermission(ActivityTracker.application, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * AppCompat activities go through the FragmentActivity constructor and so use the androidx
	 * manager. Every other activity uses the framework manager, even a plain FragmentActivity.
	 * Throws when no current activity is tracked.
	 */
	public static PermissionHelper ofCurrentActivity(){
		Activity activity = ActivityTracker.currentActivity();
		if(activity == null)
			throw new RuntimeException("没有合适的Activity");
		if(activity instanceof AppCompatActivity)
			return new PermissionHelper((AppCompatActivity) activity);
		return new PermissionHelper(activity);
	}

	public PermissionRequest request(String... permissions) {
		if(supportFragmentManager == null) {
			PermissionFragment fragment = null;

			Fragment oldFragment = frameworkFragmentManager.findFragmentByTag(fragmentTag);
			if (oldFragment == null) {
				fragment = new PermissionFragment();
				frameworkFragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
			} else if (oldFragment instanceof PermissionFragment)
				fragment = (PermissionFragment) oldFragment;// 已经附加
			else {
				// 产生了冲突，换一个Tag
				fragmentTag = String.valueOf(System.currentTimeMillis());
				fragment = new PermissionFragment();
				frameworkFragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
			}

			int requestCode = fragment.requestCounter.incrementAndGet();
			// 请求
			FragmentPermissionRequest request = new FragmentPermissionRequest(requestCode, fragment, permissions);
			fragment.pendingRequests.put(requestCode, request);
			return request;
		} else {
			SupportPermissionFragment fragment = null;

			androidx.fragment.app.Fragment oldFragment = supportFragmentManager.findFragmentByTag(fragmentTag);
			if (oldFragment == null) {
				fragment = new SupportPermissionFragment();
				// commitAllowingStateLoss schedules the transaction rather than running it, so the
				// new fragment attaches later; queued requests wait for onAttach before
				// dispatching.
				supportFragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
			} else if (oldFragment instanceof SupportPermissionFragment)
				fragment = (SupportPermissionFragment) oldFragment;// 已经附加
			else {
				// 产生了冲突，换一个Tag
				fragmentTag = String.valueOf(System.currentTimeMillis());
				fragment = new SupportPermissionFragment();
				supportFragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
			}

			// The counter starts at 1 and is raised before use, so the first code is 2. Any value
			// from 60000 up yields code 1: for example, counter 59999 becomes 60000 and the
			// request uses 1.
			fragment.requestCodeCounter += 1;
			int requestCode = fragment.requestCodeCounter;
			if (requestCode >= 60000) {
				requestCode = 1;
			}
			// 请求
			SupportPermissionRequest request = new SupportPermissionRequest(requestCode, fragment, permissions);
			fragment.requests.put(requestCode, request);
			return request;
		}
	}


	public static boolean canAskPermissions(Activity activity, String... permissions){
		if (activity == null) {
			return false;
		}

		if (Build.VERSION.SDK_INT < 23)
			return true;

		// Returns true only if every permission is either granted or flagged for a rationale. The
		// rationale flag is also false before a permission has ever been asked, so a denied
		// permission that was never requested yields false.
		for (String permission : permissions) {
			boolean granted = Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			if(granted)
				continue;
			boolean canAsk = activity.shouldShowRequestPermissionRationale(permission);
			if(!canAsk)
				return false;
		}
		return true;
	}

	/**
	 * Shared by every helper. It is replaced with the current time when another fragment type
	 * already holds the tag, and later requests use the new value.
	 */
	public static String fragmentTag = String.valueOf(System.currentTimeMillis());
}
