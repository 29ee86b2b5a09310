/*
 * Turns each Android activity lifecycle callback into an event on one EventDispatcher, so other
 * code can observe the activity by registering listeners through addListener instead of
 * subclassing. Every override calls super and then dispatches, except onPause, onStop and
 * onDestroy, which dispatch first so listeners run before the framework finishes that stage.
 * Callbacks with no data send Locks.LOCK as the payload. The single-argument create, post-create
 * and restore callbacks swap a null Bundle for an empty one, while the persistable variants wrap
 * both bundles, nulls included, in a BundleResult.
 */
package com.yj.mcsdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.event.callback.EventListener;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.EventKeys;
import app.event.dispatch.Locks;
import app.event.result.ActivityResult;
import app.event.result.BundleResult;
import app.event.result.RequestPermissionsResult;

import com.yj.mcsdk.lifecycle.LifecycleEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EventActivity extends AppCompatActivity {

    /**
     * Shared by addListener and every callback: handledEvents limits which events can be
     * registered, listenerEvents maps each listener to its one event, and listeners maps each
     * event to its listener list.
     */
    public final EventDispatcher eventBus = new EventDispatcher(EventKeys.DEFAULT_KEYS);

    /**
     * A listener belongs to at most one event. Registering the same pair again changes nothing, so
     * a listener is never added twice to a list. Reusing it for a different event throws
     * IllegalStateException and leaves the maps as they were.
     */
    public final <T> void addListener(@NonNull LifecycleEvent<T> event, @NonNull EventListener<T> listener) {
        // ALL is accepted by every component
        if (event != LifecycleEvent.ALL && !eventBus.handledEvents.contains(event)) {
            throw new IllegalArgumentException("This component cannot handle event " + event);
        }
        if (eventBus.listenerEvents.containsKey(listener)) {
            LifecycleEvent<?> registered = eventBus.listenerEvents.get(listener);
            if (!event.equals(registered)) {
                throw new IllegalStateException("Cannot use the same listener for two events! e1: " + event + " e2: "
                        + registered);
            }
        } else {
            eventBus.listenerEvents.put(listener, event);
            // A list is created on the first listener for an event; CopyOnWriteArrayList lets the
            // list be iterated while listeners are being added without a
            // ConcurrentModificationException.
            if (!eventBus.listeners.containsKey(event)) {
                eventBus.listeners.put(event, new CopyOnWriteArrayList<>());
            }
            eventBus.listeners.get(event).add(listener);
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventBus.dispatch(LifecycleEvent.ACTIVITY_RESULT, new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    @CallSuper
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus.dispatch(LifecycleEvent.ATTACHED_TO_WINDOW, Locks.LOCK);
    }

    @Override
    @CallSuper
    public void onBackPressed() {
        super.onBackPressed();
        eventBus.dispatch(LifecycleEvent.BACK_PRESSED, Locks.LOCK);
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        eventBus.dispatch(LifecycleEvent.CONFIGURATION_CHANGED, newConfig);
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh activity gets null here, so the empty Bundle means CREATE listeners always
        // receive a non-null payload and must not rely on null to detect a first launch.
        eventBus.dispatch(LifecycleEvent.CREATE, savedInstanceState != null ? savedInstanceState : new Bundle());
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Dispatching before super lets DESTROY listeners run before the activity's own teardown;
        // onPause and onStop use the same order.
        eventBus.dispatch(LifecycleEvent.DESTROY, Locks.LOCK);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.dispatch(LifecycleEvent.DETACHED_FROM_WINDOW, Locks.LOCK);
    }

    @Override
    @CallSuper
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        eventBus.dispatch(LifecycleEvent.NEW_INTENT, intent);
    }

    @Override
    @CallSuper
    public void onPause() {
        eventBus.dispatch(LifecycleEvent.PAUSE, Locks.LOCK);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        eventBus.dispatch(LifecycleEvent.POST_CREATE, savedInstanceState != null ? savedInstanceState : new Bundle());
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Arrays.asList wraps the permissions array without copying, and the unmodifiable view
        // stops listeners from replacing entries; grantResults is handed over as the same array,
        // index-aligned with permissions.
        eventBus.dispatch(LifecycleEvent.REQUEST_PERMISSIONS_RESULT, new RequestPermissionsResult(
                requestCode,
                Collections.unmodifiableList(Arrays.asList(permissions)),
                grantResults));
    }

    @Override
    @CallSuper
    public void onRestart() {
        super.onRestart();
        eventBus.dispatch(LifecycleEvent.RESTART, Locks.LOCK);
    }


    @Override
    @CallSuper
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        eventBus.dispatch(LifecycleEvent.RESTORE_INSTANCE_STATE, savedInstanceState != null ? savedInstanceState : new Bundle());
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        eventBus.dispatch(LifecycleEvent.RESUME, Locks.LOCK);
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outState is passed unchanged after super has written to it, so listeners add their state
        // to the same Bundle the framework then saves.
        eventBus.dispatch(LifecycleEvent.SAVE_INSTANCE_STATE, outState);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        eventBus.dispatch(LifecycleEvent.START, Locks.LOCK);
    }

    @Override
    @CallSuper
    public void onStop() {
        eventBus.dispatch(LifecycleEvent.STOP, Locks.LOCK);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Unlike onCreate(Bundle), null bundles are not replaced here, so CREATE_PERSISTABLE
        // listeners must handle either bundle being null.
        eventBus.dispatch(LifecycleEvent.CREATE_PERSISTABLE, new BundleResult(savedInstanceState, persistentState));
    }

    @Override
    @CallSuper
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        eventBus.dispatch(LifecycleEvent.POST_CREATE_PERSISTABLE, new BundleResult(savedInstanceState, persistentState));
    }

    @Override
    @CallSuper
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        eventBus.dispatch(LifecycleEvent.RESTORE_INSTANCE_STATE_PERSISTABLE, new BundleResult(savedInstanceState, persistentState));
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        eventBus.dispatch(LifecycleEvent.SAVE_INSTANCE_STATE_PERSISTABLE, new BundleResult(outState, outPersistentState));
    }

}
