/*
 * Runtime permission helper for activities. requestPermissions stores the requested permissions
 * and listener in static fields, then reports onGranted at once when every permission is already
 * held, or else asks the system with request code 1. requestPermission adapts this to a single
 * boolean Callback for the storage group. openAppSettings sends the user to the app's settings
 * page with request code 1022. The static arrays are preset permission groups to pass in.
 */
package app.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限申请工具
 */
public class PermissionHelper {

  /**
   * Within this class only onGranted is called, and only when every permission is already held.
   */
  public interface PermissionListener {

    void onGranted();

    void onDenied();

    void onDeniedPermissions(String[] permissions);
  }

  /**
   * Request code 1 tags permission dialogs; 1022 tags the settings screen opened by
   * openAppSettings.
   */
  private static final int
          REQUEST_CODE_PERMISSION = 1, REQUEST_SETTING_CODE_PERMISSION = 1022;
  /**
   * 保存上一次申请的权限
   */
  public static String[] pendingPermissions;
  /**
   * 回调监听
   */
  public static PermissionListener pendingListener;
  public static String[] basePermissions = new String[]{
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE
  };
  public static String[] storagePermissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE
  };

  public static String[] locationPermissions = new String[]{
          Manifest.permission.ACCESS_FINE_LOCATION
  };

  public static String[] mediaPermissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
  };
  public static String[] cameraStoragePermissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE
  };

  private PermissionHelper() {
  }

  public static void openAppSettings(Activity activity) {
    try {
      // Opens this app's details page in system settings; any failure to start it is printed and
      // otherwise ignored.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + activity.getPackageName()));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      activity.startActivityForResult(intent, REQUEST_SETTING_CODE_PERMISSION);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 发起权限申请
   *
   * @param activity              context上下文
   * @param permissions           Manifest.permission.WRITE_EXTERNAL_STORAGE
   * @param onPermissionsListener listeners回调
   */
  public static void requestPermissions(@NonNull Activity activity,
                                 @NonNull String[] permissions,
                                 @NonNull PermissionListener onPermissionsListener) {
    // The pair is stored before validation, so each call replaces the previous pending request
    // even when it then throws.
    pendingPermissions = permissions;
    pendingListener = onPermissionsListener;
    if (permissions == null || onPermissionsListener == null) {
      throw new IllegalArgumentException("permissions or onPermissionsListener is null");
    }
    // When everything is already granted the listener fires synchronously and no system dialog is
    // shown.
    if (hasPermissions(activity, permissions)) {
      onPermissionsListener.onGranted();
    } else {
      ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }
  }

  /** The older screens' form (view/CpaTaskActivity): one result for the storage permissions. */
  public interface Callback {
    void onResult(boolean granted);
  }

  public static void requestPermission(@NonNull Activity activity, @NonNull final Callback callback) {
    // Both denial callbacks map to false, so the caller cannot tell which permission was refused.
    requestPermissions(activity, storagePermissions, new PermissionListener() {
      @Override
      public void onGranted() {
        callback.onResult(true);
      }

      @Override
      public void onDenied() {
        callback.onResult(false);
      }

      @Override
      public void onDeniedPermissions(String[] permissions) {
        callback.onResult(false);
      }
    });
  }

  /**
   * Returns true only when every entry is granted; an empty array yields true.
   */
  public static boolean hasPermissions(Activity activity, String[] permissions) {
    for (String s : permissions) {
      if (ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Holds one PermissionHelper built when the holder class is first loaded; the helper's methods
   * are all static and do not use it.
   */
  public static class SingletonHolder {
    public static final PermissionHelper instance = new PermissionHelper();
  }
}
