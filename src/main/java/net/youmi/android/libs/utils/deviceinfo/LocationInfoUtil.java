/*
 * Returns the device's last cached location from the network provider, without asking for a fresh
 * fix. It does so only after confirming that the coarse or the fine location permission is
 * granted, and any failure is logged and turned into null.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import net.youmi.android.libs.utils.PermissionUtil;
import net.youmi.android.libs.utils.log.DLog;

/**
 * 管理地址位置信息的工具类
 */
public class LocationInfoUtil {

	/**
	 * 最近的地址信息
	 * <p>
	 * 如果没有权限{@link Manifest.permission#ACCESS_COARSE_LOCATION}/{@link Manifest.permission#ACCESS_FINE_LOCATION}
	 * ,则返回为null<br/>
	 * 如果android版本足够则需要动态申请{@link Manifest.permission#ACCESS_COARSE_LOCATION},{@link Manifest.permission#ACCESS_FINE_LOCATION}<br/>
	 * </p>
	 */
	public static Location getLastKnownLocation(Context context) {
		try {
			// 1.检查权限
			if (!PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
					&& !PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				DLog.w("util", "权限不足，无法获取地理位置信息");
				return null;
			}

			// 2.尝试获取Location相关提供者
			final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {

				Location lastKnownLocation = null;
				// Only NETWORK_PROVIDER is consulted, so a GPS-only fix is never returned; the
				// result is null when that provider has no cached location.
				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				return lastKnownLocation;
			}
		} catch (Throwable th) {
			DLog.e("util", th);
		}
		return null;
	}

}
