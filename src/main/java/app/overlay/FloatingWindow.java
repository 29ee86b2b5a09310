/*
 * Shows one draggable overlay view above the app, tied to an EventActivity. attach must run first:
 * it records the activity and view, replaces any window already registered for that activity, may
 * open the overlay-permission settings screen, and installs the drag listener. show and hide then
 * post their work through TaskExecutor.tasksOf(this); the first show adds the view to the window
 * manager, and later ones only toggle its visibility. Each public action does nothing while the
 * static enabled flag is false, and detach removes the view and cancels the window's queued tasks.
 */
package app.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.lifecycle.LifecycleEvent;
import com.yj.mcsdk.manager.ActivityTracker;

import app.util.StringUtils;
import app.event.callback.EventListener;
import app.event.result.ActivityResult;
import app.task.core.TaskExecutor;
import app.util2.LogHelper;

import java.util.Map;

public class FloatingWindow implements EventListener {

    /**
     * Keeps one window per activity; attach detaches the previous window for the same activity
     * before taking its slot.
     */
    public static Map<Activity, FloatingWindow> windows = StringUtils.newMap();
    /**
     * A global switch read by attach, show, hide, detach, addToWindow and the drag listener. It
     * starts false, so nothing is shown until something sets it.
     */
    public static boolean enabled = false;

    public View view;
    public int x;
    public int y;

    public int gravity;
    public boolean attached;
    public EventActivity activity;
    public int overlayRequestCode;

    /**
     * shown tracks current visibility; everShown tells show whether the view still has to be added
     * to the window manager or only made visible again.
     */
    public boolean shown;
    public boolean everShown;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Only when this is true does attach send the user to the overlay-permission screen; it starts
     * false.
     */
    public boolean needsPermission;

    public FloatingWindow(int x, int y, int gravity) {
        this.attached = false;
        // onEvent matches this request code to recognise the return from the permission screen.
        this.overlayRequestCode = 9527;
        this.shown = false;
        this.everShown = false;
        this.windowManager = (WindowManager) ActivityTracker.application.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.needsPermission = false;
        this.x = x;
        this.y = y;
        this.gravity = gravity;
    }

    @Override
    public void onEvent(Object event) {
        // attach registers this listener for ACTIVITY_RESULT only, so the event is taken to be an
        // ActivityResult.
        ActivityResult result = (ActivityResult) event;
        if (result.requestCode == overlayRequestCode) {
            // Waits 500 ms before checking again; PermissionHintTask toasts only if the permission
            // is still missing.
            TaskExecutor.tasksOf(this).postDelayed(500L, new PermissionHintTask(this));
        }
    }

    public void hide() {
        if (!enabled) return;
        // Checked before the permission, which needs the activity that attach sets.
        if (!attached) return;
        if (!canDrawOverlays()) return;
        // The view stays added and is only set to GONE, so a later show can make it visible again
        // without adding it.
        if (!shown) return;
        TaskExecutor.tasksOf(this).postToMain(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                shown = false;
            }
        });
    }

    /** The names the task screens use for hide and show. */
    public void close() {
        hide();
    }

    public void showToolbar() {
        show();
    }

    public final boolean canDrawOverlays() {
        // Below API 23 the overlay permission is granted at install, so only newer versions ask
        // Settings.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }

    public void show() {
        if (!enabled) return;
        // Checked before the permission, which needs the activity that attach sets.
        if (!attached) return;
        if (!canDrawOverlays()) return;
        if (shown) return;
        TaskExecutor.tasksOf(this).postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the main thread because the permission can change between
                    // posting and running.
                    if (!canDrawOverlays()) return;
                    if (everShown) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        // The first show adds the view to the window manager, and addToWindow
                        // itself makes it visible.
                        addToWindow(FloatingWindow.this);
                    }
                    everShown = true;
                    shown = true;
                    LogHelper.logWarning("FloatingWindow", "window shown");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void attach(EventActivity eventActivity, View view) {
        if (!enabled) return;
        if (attached) return;
        // With a null activity or view the window stays unattached, so later show and hide calls
        // remain no-ops.
        if (eventActivity == null || view == null) return;
        this.view = view;
        this.activity = eventActivity;
        eventActivity.addListener(LifecycleEvent.ACTIVITY_RESULT, this);

        FloatingWindow window = windows.get(eventActivity);
        if (window != null) {
            window.detach();
        }
        windows.put(eventActivity, this);

        if (enabled && needsPermission && !canDrawOverlays()) {
            // The package URI names this app, so the settings screen opens on its own entry.
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(StringUtils.newBuilder("package:").append(eventActivity.getPackageName()).toString()));
            eventActivity.startActivityForResult(intent, overlayRequestCode);
        }

        // Dragging becomes possible as soon as the window is attached, before it is first shown.
        view.setOnTouchListener(new DragTouchListener(this));

        attached = true;
        LogHelper.logWarning("FloatingWindow", "window attached");
    }

    /**
     * Adds the window's view to the window manager as an overlay at its stored position.
     */
    public static void addToWindow(FloatingWindow window) {
        if (!enabled) return;

        // The drag listener keeps x and y current, so a first show after a drag places the view
        // where it was dragged.
        window.layoutParams.x = window.x;
        window.layoutParams.y = window.y;
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            window.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        window.layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the view still reach the
        // app beneath.
        window.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.layoutParams.gravity = window.gravity;
        window.windowManager.addView(window.view, window.layoutParams);
        window.view.setVisibility(View.VISIBLE);
    }

    public void detach() {
        if (!enabled) return;
        // The map entry is removed first even when not attached; if attach never completed, queued
        // tasks are cancelled at once.
        windows.remove(activity);

        if (!attached) {
            TaskExecutor.tasksOf(this).cancelAll();
            return;
        }

        TaskExecutor.tasksOf(this).postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared on the main thread before the view is removed, so later show and
                    // hide calls return early.
                    attached = false;
                    // A view that was never added has no parent, so this returns before the cancel
                    // below.
                    if (view.getParent() == null) return;
                    windowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TaskExecutor.tasksOf(FloatingWindow.this).cancelAll();
            }
        });
    }
}
