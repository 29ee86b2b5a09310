/*
 * Looks up the Facebook attribution id by querying the installed Facebook app's content provider.
 * The first value read is cached in a static field, so later calls skip both the install check and
 * the query.
 */
package net.youmi.android.libs.utils.deviceinfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import net.youmi.android.libs.utils.IoUtil;
import net.youmi.android.libs.utils.PackageUtil;
import net.youmi.android.libs.utils.StringUtil;
import net.youmi.android.libs.utils.log.DLog;

/**
 * 管理Facebook各种信息的工具类
 */
public class FacebookUtil {

	/**
	 * 缓存的facebook attribution id
	 */
	private static String fbAttributionId = "";

	/**
	 * <pre>
	 * 1.facebook的aid是可变的，重新安装一次fb用户客户端，这个fb id也会变
	 * </pre>
	 * 
	 * @param context
	 * @return facebook的aid id
	 */
	public static String getFacebookId(Context context) {
		// Once an id is cached it is returned directly, without checking the app or querying
		// again.
		if (!StringUtil.isNullOrEmpty(fbAttributionId)) {
			return fbAttributionId;
		}

		// Without the app installed, the still-unset cached value is returned rather than null.
		if (!PackageUtil.isPakcageInstall(context, "com.facebook.katana")) {
			DLog.e("util", "此设备没有安装facebook客户端");
			return fbAttributionId;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), new String[] { "aid" },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("aid");
				// The cursor is closed in the finally block on every path, including this early
				// return.
				fbAttributionId = cursor.getString(columnIndex);
				return fbAttributionId;
			}
		} catch (Exception e) {
			DLog.e("util", "无法获取facebook attribution id " + e);
			return fbAttributionId;
		} finally {
			IoUtil.close(cursor);
		}
		// A null or empty cursor ends here and returns null, unlike the other failure paths, which
		// return the cached value.
		return null;
	}

}
