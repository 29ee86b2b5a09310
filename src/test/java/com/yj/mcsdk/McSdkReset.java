package com.yj.mcsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yj.mcsdk.manager.ActivityTracker;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * Before each task-wall test: the stub server started once and reset, no screens of earlier tests
 * tracked (other Application objects are not the top screen here), the entry's permissions granted.
 */
public class McSdkReset extends ExternalResource {
    @Override
    protected void before() {
        StubServer.shared().state().reset();
        ActivityTracker.activityStack.clear();
        ActivityTracker.stateByActivity.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
