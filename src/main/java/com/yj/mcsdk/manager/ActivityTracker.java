/*
 * Tracks the app's activities through lifecycle callbacks, so code without its own Context can
 * reach the newest activity or fall back to the Application. LifecycleCallbacks.instance writes
 * into two shared static collections. activityStack holds activities newest-created first, and
 * stateByActivity holds the last lifecycle event seen for each activity. Both fill only once that
 * instance is registered with the Application. currentActivity, currentContext, isActivityAlive,
 * isTopActivity and startActivity all read index 0 of the stack, and a destroyed activity is
 * removed from both collections.
 */
package com.yj.mcsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.yj.mcsdk.activity.EventActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ActivityTracker {

	public static volatile Application application;
	/**
	 * Index 0 is the most recently created activity, not necessarily the one most recently
	 * resumed.
	 */
	public static final List<Activity> activityStack = new ArrayList<>();
	public static final Map<Activity, ActivityState> stateByActivity = Collections
			.synchronizedMap(new ArrayMap<Activity, ActivityState>());

	public enum ActivityState {
		CREATED, STARTED, RESUMED, PAUSED, STOPPED, SAVE_INSTANCE, DESTROYED
	}

	public static Context currentContext() {
		Activity activity = currentActivity();
		return activity == null ? application : activity;
	}

	public static EventActivity findBaseActivity() {
		for (Activity activity : activityStack)
			if (activity instanceof EventActivity)
				return (EventActivity) activity;
		return null;
	}

	public static Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.get(0);
	}

	public static boolean isActivityAlive() {
		Activity activity = currentActivity();

		ActivityState state = stateByActivity.get(activity);
		// A missing entry, as with an empty stack or a destroyed activity, counts as DESTROYED and
		// gives false. Only CREATED and RESUMED give true, so a STARTED or PAUSED activity reports
		// false.
		state = state == null ? ActivityState.DESTROYED : state;

		return state == ActivityState.CREATED || state == ActivityState.RESUMED;
	}

	public static boolean isTopActivity(Class<? extends Activity> clazz) {
		Activity activity = currentActivity();
		// The class must match exactly, so an instance of a subclass of clazz gives false.
		return activity != null && activity.getClass() == clazz;
	}

	public static void startActivity(Class<? extends Activity> clazz,
			Bundle bundle) {
		Context context = currentContext();

		Intent intent = new Intent(context, clazz);
		if (bundle != null)
			intent.putExtras(bundle);
		// Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK, and that
		// is the case only when no activity is tracked.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static final class LifecycleCallbacks implements
			Application.ActivityLifecycleCallbacks {

		public static LifecycleCallbacks instance = new LifecycleCallbacks();

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activityStack.add(0, activity);
			stateByActivity.put(activity, ActivityState.CREATED);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			stateByActivity.put(activity, ActivityState.STARTED);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			stateByActivity.put(activity, ActivityState.RESUMED);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			stateByActivity.put(activity, ActivityState.PAUSED);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			stateByActivity.put(activity, ActivityState.STOPPED);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
			stateByActivity.put(activity, ActivityState.SAVE_INSTANCE);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			stateByActivity.remove(activity);
			activityStack.remove(activity);
		}

	}
	

}
