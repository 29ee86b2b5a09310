package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.flow.step.StepRegistry;
import app.flow.step.Task;
import app.task.core.AppConfig;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Install and entry (the key check, /api/init and the list the server's flags choose). */
@RunWith(RobolectricTestRunner.class)
public class McSdkEntryTest {
    static final String TASK = "DEFAULT_TASK_ID_ASO_TASK";

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Before
    public void setUp() {
        StubServer.shared().state().reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.Holder.instance.asoEnabled = null;
        AppConfig.Holder.instance.cpaEnabled = null;
    }

    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Task task() {
        return StepRegistry.registry.get(TASK);
    }

    static boolean ended() {
        Task task = task();
        return task != null && (task.isCompleted() || task.state.isFailed());
    }

    @Test
    public void aRefusedOrMissingKeyStopsTheEntry() {
        SDKManager.builder(RuntimeEnvironment.getApplication()).developerAppKey("UNKNOWN").developerAppSecret("x").install();
        SDKManager.get().userId = "u1";
        SDKManager.get().startAsoTaskWithUI();
        idleUntil(McSdkEntryTest::ended);
        assertTrue(task().state.isFailed());
        assertFalse(AppConfig.Holder.instance.ready);
        assertEquals("服务器异常，数据初始化失败，请稍候重试！", ShadowToast.getTextOfLatestToast());

        // A wrong secret fails the signature the same way.
        SDKManager.builder(RuntimeEnvironment.getApplication()).developerAppKey("YOUR_APP_KEY").developerAppSecret("wrong").install();
        SDKManager.get().startAsoTaskWithUI();
        idleUntil(McSdkEntryTest::ended);
        assertFalse(AppConfig.Holder.instance.ready);

        // No key at all: the chain stops at the key check, before any request.
        ShadowToast.reset();
        SDKManager.builder(RuntimeEnvironment.getApplication()).developerAppKey("").developerAppSecret("").install();
        SDKManager.get().startAsoTaskWithUI();
        idleUntil(McSdkEntryTest::ended);
        assertTrue(task().state.isFailed());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The permission step asks through the SDK's headless fragment over the host's screen. */
    @Test
    public void thePhoneStatePermissionIsAskedAndARefusalStopsTheEntry() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SDKManager.builder(app).developerAppKey("YOUR_APP_KEY").developerAppSecret("YOUR_APP_SECRET").install();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SDKManager.get().userId = "u1";

        SDKManager.get().startAsoTaskWithUI();
        idleUntil(() -> shadowOf(host).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idleUntil(McSdkEntryTest::ended);
        assertTrue(task().state.isFailed());
        assertFalse(AppConfig.Holder.instance.ready);
        assertEquals("没有读取手机状态权限，将不能进入下一步", ShadowToast.getTextOfLatestToast());

        // Granted: the chain goes on to /api/init.
        SDKManager.get().startAsoTaskWithUI();
        idleUntil(() -> shadowOf(host).getLastRequestedPermission() != asked);
        ShadowActivity.PermissionsRequest again = shadowOf(host).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(McSdkEntryTest::ended);
        assertTrue(AppConfig.Holder.instance.ready);
    }
}
